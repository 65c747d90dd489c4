/*
 * Checks the ads through Ali. Preload type 0 is expected to log as unsupported. The fullscreen
 * type 1 adds a window only on show and loses it on hide. After a fresh config, banner type 0
 * shows in its own window at the corner that bannerPos selects.
 */
package com.pelsania;

import static com.pelsania.Start.*;
import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6 and 7: the fullscreen video ad and the banner, each in a window of its own. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void fullscreenAndBannerAdsShowAndHide() throws Exception {
        launch(true);
        // Advances the main looper's clock 4 s, past the splash, so only the activity's window is
        // left.
        idleFor(4);
        Ali.preloadAds(0);
        assertEquals(1, logged("Ali", "Unsupported preloadAds Type : 0"));

        Ali.preloadAds(1);
        idle();
        // Preloading alone adds no window.
        assertEquals(1, windows().size());
        Ali.showAds(1);
        idle();
        assertEquals(2, windows().size());
        Ali.hideAds(1);
        idle();
        assertEquals(1, windows().size());

        // the banner sits at the configured bannerPos
        Ali.initPlugin("{\"Ali\": {\"appId\": 1, \"mediaId\": \"2\", \"bannerPos\": 3, \"bannerId\": \"3\", \"splashId\": \"4\", \"fullscreenId\": \"5\"}}");
        idleFor(4);
        Ali.showAds(0);
        idle();
        // Index 1, because windows() lists the activity's own window first.
        ViewGroup banner = (ViewGroup) windows().get(1);
        assertEquals(1, banner.getChildCount());
        // The position is set by the gravity of the banner window's layout params, not by the
        // child inside it.
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((WindowManager.LayoutParams) banner.getLayoutParams()).gravity);
        Ali.hideAds(0);
        idle();
        assertEquals(1, windows().size());
    }
}
