/*
 * Ali.logout is expected to raise a confirmation dialog. Cancelling shows a toast and keeps the
 * process. Confirming starts the home screen and kills the process. After the activity is
 * destroyed, a login must show no toast at all.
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
import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Job 4: exit through the UC SDK's confirmation; a destroyed activity lets go of the SDK's events. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Test
    public void exitGoesOnWhenCancelledAndEndsTheAppWhenConfirmed() throws Exception {
        ActivityController<? extends Activity> app = launch(true);
        // The negative button is the one that keeps playing.
        answerExit(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("继续游戏: "));
        // Robolectric's ShadowProcess only records a kill instead of ending the JVM, so the test
        // can go on after the positive answer.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        answerExit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(app.get()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Runs the lifecycle in its real order, and AppActivity forwards each step to the OpenSDK
        // listeners.
        app.pause().stop().destroy();
        int toasts = ShadowToast.shownToastCount();
        Ali.login();
        idle();
        // An unchanged toast count shows that the login after destruction reached nothing that
        // shows a toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * Idles after each step, first so that the dialog exists before it is read, then so that work
     * posted by the click runs.
     */
    private static void answerExit(int button) {
        Ali.logout();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }
}
