package com.pelsania;

import static com.pelsania.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the start, online: UC SDK initialised, the splash shown in a window of its own, then removed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startInitialisesTheSdksAndShowsTheSplashUntilItCloses() throws Exception {
        launch(true);
        assertTrue(ShadowToast.showedToast(">> 初始化成功"));
        assertEquals(1, ((ViewGroup) windows().get(1)).getChildCount());
        idleFor(4);
        assertEquals(1, windows().size());

        // a config that can't be parsed leaves the plugin uninitialised
        int toasts = ShadowToast.shownToastCount();
        Ali.initPlugin("{\"Ali\": ");
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1, windows().size());
    }
}
