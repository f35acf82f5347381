/*
 * Builds the form body for each backend call and sends it through NetWorkManger.post using three
 * private post overloads. Calls that need no result use the overload that parses the reply into a
 * list nobody reads. saveFeedback and getAdvertisementInfo hand the raw response to a
 * NetWorkCallBack. getRecord alone waits on a CountDownLatch until the shared list is filled or
 * the request fails, then decodes its data array into SpeedData objects. getURLimage is a
 * separate, blocking image download.
 */
package com.valnorix.speedtester.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valnorix.speedtester.bean.SpeedData;
import com.valnorix.speedtester.utils.GetDeviceInfoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class NetWorkUtils {

    /**
     * The parsed reply is discarded, so the caller cannot learn whether the save worked.
     */
    public static void saveDeviceInfo(Context context) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("android_sdk_version", "" + GetDeviceInfoUtils.getDeviceSDK());
        builder.add("phone_id", GetDeviceInfoUtils.getDeviceSerial());
        builder.add("phone_brand", GetDeviceInfoUtils.getDeviceBrand());
        builder.add("phone_model", GetDeviceInfoUtils.getDeviceModel());
        builder.add("android_version", GetDeviceInfoUtils.getDeviceAndroidVersion());
        post(context, builder, NetWorkManger.SAVE_USER_INFO);
    }

    public static void saveRecord(Context context, SpeedData data) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("netName", data.getNetName());
        // Numbers and the boolean go as their Java string forms: isWifi true becomes "true" and a
        // ping of 22.0 becomes "22.0".
        builder.add("isWifi", "" + data.isWifi());
        builder.add("phone_id", data.getPhoneId());
        builder.add("ping", "" + data.getPing());
        builder.add("download", "" + data.getDownload());
        builder.add("upload", "" + data.getUpload());
        // The arrays go as Arrays.toString text: {30.0, 22.0} becomes "[30.0, 22.0]", and a null
        // array becomes "null".
        builder.add("pings", Arrays.toString(data.getPingDatas()));
        builder.add("downloads", Arrays.toString(data.getDownloadDatas()));
        builder.add("uploads", Arrays.toString(data.getUploadDatas()));
        post(context, builder, NetWorkManger.SAVE_RECORD);
    }

    /**
     * 广告点击上传保存至服务器
     * @param context
     * @param uuid 广告的uuid
     */
    public static void saveClickRecord(Context context,String uuid){
        FormBody.Builder builder = new FormBody.Builder();
        // A click is sent as the device serial plus the advertisement uuid, and the reply is
        // discarded.
        builder.add("phone_id", GetDeviceInfoUtils.getDeviceSerial());
        builder.add("uuid", uuid);
        post(context, builder, NetWorkManger.SAVE_CLICK_RECORD);
    }
    /**
     * 反馈保存至服务器
     * @param context
      * @param content 内容
     * @param email 邮件
     * @param callBack 回调函数
     */
    public static void saveFeedback(Context context,String content,String email,NetWorkCallBack callBack){
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phone_id", GetDeviceInfoUtils.getDeviceSerial());
        builder.add("content",content);
        builder.add("email",email);
        // OkHttp calls onResponse for any HTTP reply, error statuses included, so the callback
        // must check the status itself. A transport failure is only logged and never reaches the
        // callback.
        post(context, builder, NetWorkManger.SAVE_FEEDBACK,callBack);
    }

    public static List<SpeedData> getRecord(Context context) {
        FormBody.Builder builder = new FormBody.Builder();
        List<SpeedData> result = new ArrayList<>();
        builder.add("phone_id", GetDeviceInfoUtils.getDeviceSerial());
        // The reply comes on OkHttp's thread, so this waits for it: call getRecord off the main thread.
        CountDownLatch answered = new CountDownLatch(1);
        // The list comes back before the reply arrives and is filled on OkHttp's thread. That is
        // why it is read only after the latch opens.
        List<JsonObject> json = post(context, builder, NetWorkManger.GET_RECORD, answered);
        try {
            // After an interrupt the flag is restored and the method carries on, so the list may
            // still be empty and an empty result is returned.
            answered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // An empty list covers a failed request, an unparsable reply and an interrupted wait; in
        // each case the empty ArrayList is returned.
        if(json.size()>0){
            JsonObject jo = json.get(0);
            // The reply is expected to be an object whose err is 0 on success and whose data holds
            // the records; any other err value gives an empty list.
            int err = jo.get("err").getAsInt();
            if(err==0){
                // The data element is turned back into JSON text and parsed by Gson into a list of
                // SpeedData. JSON keys are matched to field names such as pingDatas and netName.
                String s = jo.get("data").toString();
                Gson gson=new Gson();
                result = gson.fromJson(s,new TypeToken<List<SpeedData>>(){}.getType());
            }
        }
        return result;
    }
    /**
     * 获取广告信息
     */
    public static void getAdvertisementInfo(Context context,String adsenseId,NetWorkCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("adsense_id", adsenseId);
        post(context, builder, NetWorkManger.GET_ADVERTISEMENT_INFO,callBack);

    }
    /**
     * Blocks while downloading, so it must run off the main thread, where Android rejects network
     * access. It returns null on any failure: a malformed URL, the 6000 ms connect timeout, a read
     * error or data that does not decode. No read timeout is set.
     */
    public static Bitmap getURLimage(String url) {
        Log.i("图片地址：",url);
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            InputStream is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }
    private static List<JsonObject> post(Context context, FormBody.Builder builder, String path) {
        // A fresh latch nobody waits on, so its countDown in the callback releases nothing.
        return post(context, builder, path, new CountDownLatch(1));
    }
    /**
     * The latch is counted down once per completed request, either on failure or after the body
     * has been handled, whether or not the body parsed.
     */
    private static List<JsonObject> post(Context context, FormBody.Builder builder, String path, CountDownLatch answered) {
        List<JsonObject> jo = new ArrayList<>();
        NetWorkManger.post(context, builder, path, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("获得设备异常", e.getMessage());
                answered.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only a reply that parses as a JSON object is added, so the list holds at
                    // most one element. Malformed JSON is logged and leaves the list empty.
                    String json = response.body().string();
                    JsonElement je = new JsonParser().parse(json);
                    JsonObject jsonObject = je.getAsJsonObject();
                    jo.add(jsonObject);
                }catch (JsonSyntaxException e){
                    Log.e("NetWorkUtilErr", "网络异常");
                }finally {
                    // Counting down in finally releases any waiter even when reading or parsing
                    // the body throws.
                    answered.countDown();
                }
            }
        });
        return jo;
    }
    private static void post(Context context, FormBody.Builder builder, String path,NetWorkCallBack callBack) {
        NetWorkManger.post(context, builder, path, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; the NetWorkCallBack is never told.
                Log.e("获得设备异常", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response is passed on unread, so the NetWorkCallBack is responsible for
                // reading and closing its body.
                callBack.onResponse(call,response);
            }
        });

    }

}
