/*
 * Hosts the game as an Android activity. On creation it makes itself OpenSDK's activity, reads the
 * plugins.json asset as UTF-8 text and passes it to Ali.initPlugin. Afterwards it forwards seven
 * activity callbacks (new intent, activity result, pause, resume, stop, restart and destroy) to
 * the OpenSDK static method of the same name, which hands each one to the registered listeners.
 */
package com.pelsania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.InputStream;

import org.cocos2dx.lib.OpenSDK;

public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before Ali.initPlugin runs, so any work started from there that reaches
        // OpenSDK.s_activity finds this activity and not null; httpSend posts its result through
        // that field.
        OpenSDK.s_activity = this;

        String config = "";
        // If the asset is missing or unreadable, the exception is only printed and config stays
        // "", so initPlugin is still called once, with an empty string.
        try {
            InputStream in = getAssets().open("plugins.json");
            config = new String(in.readAllBytes(), "UTF-8");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Ali.initPlugin(config);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OpenSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OpenSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OpenSDK.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OpenSDK.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        OpenSDK.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        OpenSDK.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Unlike the other overrides, the listeners hear of destruction first, while
        // super.onDestroy has not yet run.
        OpenSDK.onDestroy();
        super.onDestroy();
    }
}
