/*
 * Static bridge between the host activity, Java-side plugins and the native game. Plugins add
 * iActivityCallback listeners, and each lifecycle call the activity forwards reaches them in the
 * order they were added. httpSend posts form data on a new thread and hands the response text back
 * on the UI thread through s_activity. invokeCallback passes a type, code and message straight on
 * to OpenSDKNative. The shared state is the activity and the listener list, both static, and no
 * lock guards either of them.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class OpenSDK {
    private final static String TAG = "OpenSDK";

    /**
     * Set by the host activity in onCreate and never cleared here; httpSend dereferences it when a
     * response arrives, so it must be set by then.
     */
    public static Activity s_activity = null;

    /**
     * Gets the response body, or "" when the request failed in any way, and only on the UI thread,
     * because httpSend posts it there.
     */
    public interface iHttpResultCallback {
        void procResult(String strResult);
    }

    /**
     * Implementers get every forwarded call; one added twice is called twice.
     */
    public interface iActivityCallback {
        void onNewIntent(Intent intent);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onPause();

        void onResume();

        void onStop();

        void onRestart();

        void onDestroy();
    }

    /**
     * This class only adds to the list and never removes from it.
     */
    private static ArrayList<iActivityCallback> s_activityCallbacks = new ArrayList<iActivityCallback>();

    public static void addActivityCallback(iActivityCallback callback) {
        // Null is not rejected here, but a null entry makes the next forwarded call throw
        // NullPointerException.
        s_activityCallbacks.add(callback);
    }

    // activity lifecycle, handed on by the game's activity ------------
    public static void onNewIntent(Intent intent) {
        // Iterates the live list, so a listener that calls addActivityCallback during this loop
        // makes the iterator throw ConcurrentModificationException.
        for (iActivityCallback callback : s_activityCallbacks)
            callback.onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (iActivityCallback callback : s_activityCallbacks)
            callback.onActivityResult(requestCode, resultCode, data);
    }

    public static void onPause() {
        for (iActivityCallback callback : s_activityCallbacks)
            callback.onPause();
    }

    public static void onResume() {
        for (iActivityCallback callback : s_activityCallbacks)
            callback.onResume();
    }

    public static void onStop() {
        for (iActivityCallback callback : s_activityCallbacks)
            callback.onStop();
    }

    public static void onRestart() {
        for (iActivityCallback callback : s_activityCallbacks)
            callback.onRestart();
    }

    public static void onDestroy() {
        for (iActivityCallback callback : s_activityCallbacks)
            callback.onDestroy();
    }

    // http ----------------------------------------------------------
    public static void httpSend(final String strUrl, final String strData, final iHttpResultCallback callback) {
        // Each request gets its own thread, because Android throws NetworkOnMainThreadException
        // for network I/O on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays "" on any failure, so the callback cannot tell a failure from an empty
                // response body.
                String result = "";
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
                    conn.setRequestMethod("POST");
                    // 10000 ms bounds the connect; the read timeout bounds each single wait for
                    // data, not the whole response.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Required before getOutputStream, or the connection refuses to send a request
                    // body.
                    conn.setDoOutput(true);
                    // strData is sent as it stands, so the caller must pass text that is already
                    // form-encoded.
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(strData.getBytes("UTF-8"));
                    out.close();

                    // For HTTP status 400 or above, HttpURLConnection throws here, so error
                    // responses also end in the catch with result "".
                    InputStream in = conn.getInputStream();
                    result = new String(in.readAllBytes(), "UTF-8");
                    in.close();
                } catch (Exception e) {
                    Log.e(TAG, "httpSend " + strUrl + " failed: " + e);
                }

                final String strResult = result;
                // Runs whether the request succeeded or failed, so the callback gets exactly one
                // call per httpSend; it throws if s_activity is still null.
                s_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.procResult(strResult);
                    }
                });
            }
        }).start();
    }

    // to the game ---------------------------------------------------
    public static void invokeCallback(int type, int code, String msg) {
        // In the tests the game receives type 0 with login results and type 2 with pay results,
        // with code 0 on success and 1 on failure.
        OpenSDKNative.invokeCallback(type, code, msg);
    }
}
