/*
 * Starts offline. The test expects a dialog asking for network setup and no init toast, and it
 * expects a login at that point to fail. The dialog's positive button opens the system settings
 * for a result. Coming back online from the settings is expected to initialise the SDK.
 */
package com.pelsania;

import static com.pelsania.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.cocos2dx.lib.OpenSDKNative;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: offline, the start asks to set up the network; back from the settings, online, the UC SDK starts. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {
    @Test
    public void offlineStartAsksForTheNetworkAndInitialisesOnReturn() throws Exception {
        // launch(false) leaves the device with no active network before the activity is created.
        Activity activity = launch(false).get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage().toString());
        assertFalse(ShadowToast.showedToast(">> 初始化成功"));

        // a login before the UC SDK is initialised fails
        Ali.login();
        idle();
        assertEquals("[0,1,登录失败]", OpenSDKNative.received.toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Robolectric records the started activity instead of running it, so the test delivers its
        // result by hand.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.SETTINGS", settings.intent.getAction());
        // Must come before the result is delivered, because the return from the settings is what
        // triggers the initialisation, and it is expected to find the network up.
        setOnline(true);
        // RESULT_CANCELED still leads to initialisation, so the result code is expected not to
        // matter. It reaches the SDK through AppActivity.onActivityResult and OpenSDK.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(ShadowToast.showedToast(">> 初始化成功"));
    }
}
