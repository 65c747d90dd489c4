/*
 * Stand-in for the UC game SDK, a sign-in and billing service that no registry serves. Each event reaches the
 * @Subscribe(event = N) methods of every registered receiver later, on the main thread. Billing answers
 * unpaid unless a test's own call has set it to pay.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.paysdk.SDKCore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class UCGameSdk {
    private static final UCGameSdk s_sdk = new UCGameSdk();
    private static final Map<String, String> s_accountOfSid = new ConcurrentHashMap<String, String>();

    private final Set<SDKEventReceiver> receivers = new LinkedHashSet<SDKEventReceiver>();
    private final String accountId = String.valueOf(100000000 + new Random().nextInt(900000000));
    private boolean inited = false;
    private boolean paying = false;

    public static UCGameSdk defaultSdk() {
        return s_sdk;
    }

    /** The account that the sign-in gave this session id to, or null. */
    public static String accountOfSession(String sid) {
        return sid == null ? null : s_accountOfSid.get(sid);
    }

    /** Only a test's own call makes the billing pay; it answers unpaid otherwise. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) {
        Object gameParams = params.get("gameParams");
        if (!SDKCore.isEnvironmentRegistered()) {
            send(2, "SDKCore.registerEnvironment was not called");
        } else if (!(gameParams instanceof GameParamInfo) || ((GameParamInfo) gameParams).getGameId() <= 0) {
            send(2, "gameParams holds no game id");
        } else {
            inited = true;
            send(1);
        }
    }

    public void login(Activity activity, SDKParams params) {
        if (!inited) {
            send(5, "the SDK is not initialised");
            return;
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        s_accountOfSid.put(sid, accountId);
        send(4, sid);
    }

    public void exit(Activity activity, SDKParams params) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗?")
                .setPositiveButton("退出", (dialog, which) -> send(15, "用户确认退出"))
                .setNegativeButton("取消", (dialog, which) -> send(16, "用户取消退出"))
                .show();
    }

    public void pay(Activity activity, SDKParams params) {
        Object sign = params.get("sign");
        if (sign == null || sign.toString().isEmpty()) {
            send(8, "no sign");
        } else if (!paying) {
            send(8, "not paid");
        } else {
            Bundle data = new Bundle();
            try {
                data.putString("response", new JSONObject().put("PRO_NAME", params.get("product_name")).toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            send(7, data);
        }
    }

    private void send(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(receivers)) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event)
                        continue;
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver, args);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }
}
