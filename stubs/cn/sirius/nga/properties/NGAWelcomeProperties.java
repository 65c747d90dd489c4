/*
 * Stand-in for the NGA ad SDK's splash ad: it shows a placeholder in the container, ticks down a short
 * countdown, a second a tick, then takes it out and closes.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public class NGAWelcomeProperties extends NGAProperties<NGAWelcomeListener> {
    private static final int COUNTDOWN_SECONDS = 3;

    private final ViewGroup container;

    public NGAWelcomeProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        super(activity, appId, positionId);
        this.container = container;
    }

    @Override
    void ready(Handler handler, final NGAWelcomeListener listener) {
        listener.onReadyAd(new NGAdController() {
        });
        final View ad = placeholder("广告", SPLASH_BACKGROUND, Color.WHITE);
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(listener::onShowAd);
        for (int sec = COUNTDOWN_SECONDS; sec > 0; sec--) {
            final long left = sec;
            handler.postDelayed(() -> listener.onTimeTickAd(left), (COUNTDOWN_SECONDS - sec) * 1000L);
        }
        handler.postDelayed(() -> {
            container.removeView(ad);
            listener.onCloseAd();
        }, COUNTDOWN_SECONDS * 1000L);
    }
}
