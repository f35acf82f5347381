/*
 * Keeps one process-wide instance that wraps a private preferences file, offering synchronous
 * string writes, string reads, and reading a stored JSON array back as a list of SpeedData through
 * Gson. init must run before any other method, because the static preferences and editor fields
 * are only assigned there.
 */
package com.valnorix.speedtester.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnorix.speedtester.bean.SpeedData;

import java.util.ArrayList;
import java.util.List;

public class SavaSharedPreferences {


    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor edit;
    private static SavaSharedPreferences savaSharedPreferences;
    public static final String SPEED_DATA  = "speedData";

    /**
     * Double-checked creation: only the first call's context opens the file, and later calls
     * return the same instance and ignore their context.
     */
    public static SavaSharedPreferences init(Context context) {
        if(savaSharedPreferences == null) {
            synchronized(SavaSharedPreferences.class) {
                if(savaSharedPreferences == null ) {
                    //再一次创建实例
                    //创建获取sharepreferences对象
                      sharedPreferences = context.getSharedPreferences("witsystem.com",Context.MODE_PRIVATE);
                    //获取操作sharepreferences对象
                    edit = sharedPreferences.edit();
                    savaSharedPreferences = new SavaSharedPreferences();

                }
            }
        }
        return savaSharedPreferences;
    }
        //储存数据类方法
        public void  save(String key,String value) {
            // Every save goes through the one editor made in init rather than a new editor per
            // call.
            edit.putString(key,value);
            //一定要commit(),执行才能生效
            edit.commit();
        }
        //读取保存的测速数据列表
        public List<SpeedData> getSaveSpeedData(String key) {
            String json = sharedPreferences.getString(key,"");
            List<SpeedData> arrayList = new ArrayList<SpeedData>();
                // A missing key yields "" from getString, so the method returns an empty list
                // without calling Gson.
                if (json != null && !"".equals(json)) {
                Gson gson = new Gson();
                arrayList = gson.fromJson(json, new TypeToken<List<SpeedData>>(){}.getType());
                 }
           return arrayList;
        }

        //获取key对应的数据
        public String getSaveString(String key){
            Log.e("key=",key);
            return sharedPreferences.getString(key,"");
        }
        //移除给予的key，并清空文件中的全部内容
        public void cleanKey(String key) {
            // Because clear() empties the whole file on commit, every other saved key, SPEED_DATA
            // included, is gone afterwards too.
            sharedPreferences.edit().remove(key).clear().commit();
        }


}
