package com.valnorix.speedtester.utils;

import android.os.Build;

/**
 * The device fields that NetWorkUtils posts and SpeedData keeps, read from android.os.Build.
 */
public class GetDeviceInfoUtils {

    public static String getDeviceSerial() {
        return Build.SERIAL;
    }

    public static int getDeviceSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
