/*
 * Registers the UC payment SDK environment when the application object is created, before any
 * activity starts.
 */
package com.pelsania;

import android.app.Application;

import cn.uc.paysdk.SDKCore;

public class AliAppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // UC环境初始化
        SDKCore.registerEnvironment(this);
    }
}
