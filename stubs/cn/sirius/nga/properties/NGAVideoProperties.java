/*
 * Stand-in for the NGA ad SDK's fullscreen video ad: showAd plays a short placeholder video in a window of
 * its own, whose end completes and closes it; closeAd closes it before then; destroyAd lets it go.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

public class NGAVideoProperties extends NGAProperties<NGAVideoListener> {
    private static final long VIDEO_MILLIS = 5000;

    public NGAVideoProperties(Activity activity, String appId, String positionId) {
        super(activity, appId, positionId);
    }

    @Override
    void ready(final Handler handler, final NGAVideoListener listener) {
        final WindowManager wm = activity.getWindowManager();
        final View video = placeholder("视频广告", SPLASH_BACKGROUND, Color.WHITE);
        final Runnable takeDown = () -> {
            if (video.getParent() != null)
                wm.removeView(video);
        };
        final Runnable end = () -> {
            takeDown.run();
            listener.onCompletedAd();
            listener.onCloseAd();
        };
        listener.onReadyAd(new NGAVideoController() {
            @Override
            public void showAd() {
                wm.addView(video, new WindowManager.LayoutParams());
                handler.post(listener::onShowAd);
                handler.postDelayed(end, VIDEO_MILLIS);
            }

            @Override
            public void closeAd() {
                destroyAd();
                handler.post(listener::onCloseAd);
            }

            @Override
            public void destroyAd() {
                handler.removeCallbacks(end);
                takeDown.run();
            }
        });
    }
}
