/*
 * Stand-in for the NGA ad SDK's banner ad: showAd puts a placeholder banner into the container, closeAd
 * takes it out.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public class NGABannerProperties extends NGAProperties<NGABannerListener> {
    private final ViewGroup container;

    public NGABannerProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        super(activity, appId, positionId);
        this.container = container;
    }

    @Override
    void ready(final Handler handler, final NGABannerListener listener) {
        final float density = activity.getResources().getDisplayMetrics().density;
        final View banner = placeholder("广告", BANNER_BACKGROUND, Color.BLACK);
        listener.onReadyAd(new NGABannerController() {
            @Override
            public void showAd() {
                container.addView(banner, new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
                handler.post(listener::onShowAd);
            }

            @Override
            public void closeAd() {
                container.removeView(banner);
                handler.post(listener::onCloseAd);
            }
        });
    }
}
