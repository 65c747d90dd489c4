/*
 * Stand-in for the NGA ad SDK, an ad service that no registry serves; its ads are solid placeholders.
 * Listener calls come later, on the main thread, never from inside the call that caused them.
 */
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sirius.nga.properties.NGAProperties;

import java.util.Map;

public class NGASDK {
    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean inited = false;

    /** Succeeds when the args hold an appId. */
    public void init(Activity activity, Map<String, Object> args, final InitCallback callback) {
        Object appId = args.get("appId");
        if (appId == null || TextUtils.isEmpty(appId.toString())) {
            handler.post(() -> callback.fail(new IllegalArgumentException("NGASDK.init: no appId")));
            return;
        }
        inited = true;
        handler.post(callback::success);
    }

    public void loadAd(NGAProperties properties) {
        properties.load(handler, inited);
    }
}
