// Stand-in for the Hikvision cloud SDK's LogUtils: the SDK's debug log.
package com.hikvision.cloud.sdk.util;

import android.util.Log;

public class LogUtils {
    public static void deBug(String msg) {
        Log.d("CloudOpenSDK", msg);
    }
}
