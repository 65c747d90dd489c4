/*
 * Stand-in for the NGA ad SDK's ad request: who asks, for which app and ad position, and who hears.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public abstract class NGAProperties<L extends NGAdListener> {
    static final int SPLASH_BACKGROUND = Color.rgb(0x1a, 0x3a, 0x6b);
    static final int BANNER_BACKGROUND = Color.rgb(0xf2, 0xa5, 0x1a);

    protected final Activity activity;
    private final String appId;
    private final String positionId;
    protected L listener;

    protected NGAProperties(Activity activity, String appId, String positionId) {
        this.activity = activity;
        this.appId = appId;
        this.positionId = positionId;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    /** onRequestAd; then onErrorAd before a successful init or without an appId or position id, else the ad. */
    public void load(final Handler handler, boolean inited) {
        final L listener = this.listener;
        handler.post(listener::onRequestAd);
        if (!inited) {
            handler.post(() -> listener.onErrorAd(1, "NGASDK is not initialised"));
        } else if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(positionId)) {
            handler.post(() -> listener.onErrorAd(2, "no appId or position id"));
        } else {
            handler.post(() -> ready(handler, listener));
        }
    }

    /** The ad has loaded: hand it to the listener (and, for a splash, show it). */
    abstract void ready(Handler handler, L listener);

    /** A plain placeholder ad: one solid block with a word on it. */
    TextView placeholder(String word, int background, int text) {
        TextView view = new TextView(activity);
        view.setText(word);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(background);
        view.setTextColor(text);
        return view;
    }
}
