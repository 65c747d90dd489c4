/* Stand-in for the UC pay SDK's environment set-up (part of the UC game SDK stand-in, see UCGameSdk). */
package cn.uc.paysdk;

import android.app.Application;

public class SDKCore {
    private static Application s_application = null;

    public static void registerEnvironment(Application application) {
        s_application = application;
    }

    public static boolean isEnvironmentRegistered() {
        return s_application != null;
    }
}
