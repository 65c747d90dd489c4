/*
 * Stand-in for the Cocos2d-x engine's Java helper: only the device look-ups that the plugins call,
 * read through the game's activity.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public class Cocos2dxHelper {

    public static String getDeviceId() {
        return Settings.Secure.getString(OpenSDK.s_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkOpen(boolean showTip) {
        ConnectivityManager cm = (ConnectivityManager) OpenSDK.s_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
