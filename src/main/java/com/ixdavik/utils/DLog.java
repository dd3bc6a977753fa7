package com.ixdavik.utils;

import android.app.Activity;

/**
 * Every method has an empty body, so calls log and show nothing.
 */
public class DLog {
    public static void d(String TAG, String what) {
    }
    public static void i(String TAG, String what) {
    }
    public static void w(String TAG, String what) {
    }
    public static void e(String TAG, String what) {
    }
    public static void showToast(Activity activity, String cMsg) {
    }
}
