/*
 * Sends form-encoded POST requests to one backend whose base address is read once, when the class
 * loads. Every request uses a single OkHttpClient that is created on first use. post checks
 * connectivity first; when offline it shows a toast and returns without running either callback
 * method. Otherwise it joins the base and the relative path and enqueues the request, so the
 * callback runs on OkHttp's thread.
 */
package com.valnorix.speedtester.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NetWorkManger {
    // The system property speedtester.server points the app at another backend.
    private static String url=System.getProperty("speedtester.server", "http://203.0.113.10:9000");
    /**
     * These two constants already contain the base address, unlike the relative paths below. post
     * prefixes url itself, so only the relative constants are meant to be passed to it.
     */
    public static final String UPLOAD_SPEED = url+"/api/upload/upload_speed";
    public static final String DOWNLOAD_SPEED = url+"/api/download/download_speed";

    public static final String SAVE_USER_INFO = "/api/user/save_user_info";
    public static final String SAVE_RECORD = "/api/record/save_record";
    public static final String SAVE_CLICK_RECORD = "/api/advertisement/save_advertisement_click_record";
    public static final String SAVE_FEEDBACK = "/api/feedback/save_feedback";
    public static final String GET_RECORD = "/api/record/get_record";

    public static final String GET_ADVERTISEMENT_INFO="/api/advertisement/get_advertisement_info";

    private static OkHttpClient client;
    /**
     * When no network is available, the callback gets neither onResponse nor onFailure, so
     * anything waiting on it is never released.
     */
    public static void post(Context context,FormBody.Builder builder, String path,  Callback callback){
        if(!isNetworkAvailable(context)){
            Toast.makeText(context,"网络不可用",Toast.LENGTH_LONG).show();
            return;
        }
        // The client is built once and reused, so every request shares one connection pool and
        // dispatcher.
        if(client==null){
            client = new OkHttpClient();
        }

        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(url+path)
                .post(formBody)
                .build();


        Call call = client.newCall(request);
        // enqueue returns at once and the callback runs on a background thread, so callbacks must
        // not touch views directly.
        call.enqueue(callback);
    }

    /**
     * Returns true only when there is an active network, it reports connected and its state is
     * CONNECTED. A null ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
