/*
 * Stand-in for the game's side of OpenSDK: the Cocos2d-x engine's native code, which is not here.
 * It logs each callback that the plugins send to the game and keeps them in order.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class OpenSDKNative {
    /** What the game got, in order, as "type,code,msg". */
    public static final List<String> received = new ArrayList<String>();

    static void invokeCallback(int type, int code, String msg) {
        Log.i("OpenSDKNative", "callback type=" + type + " code=" + code + " msg=" + msg);
        received.add(type + "," + code + "," + msg);
    }
}
