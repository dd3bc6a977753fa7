/*
 * Static wrappers that pass each tag and message straight to the matching android.util.Log level,
 * and show short toasts for an activity.
 */
package com.ixdavik.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

/**
 * Logs through android.util.Log at each level, and shows short toasts.
 */
public class DLog {
    public static void d(String TAG, String what) {
        Log.d(TAG, what);
    }
    public static void i(String TAG, String what) {
        Log.i(TAG, what);
    }
    public static void w(String TAG, String what) {
        Log.w(TAG, what);
    }
    public static void e(String TAG, String what) {
        Log.e(TAG, what);
    }
    /**
     * Toast needs a thread with a Looper, so call this from the UI thread.
     */
    public static void showToast(Activity activity, String cMsg) {
        Toast.makeText(activity, cMsg, Toast.LENGTH_SHORT).show();
    }
}
