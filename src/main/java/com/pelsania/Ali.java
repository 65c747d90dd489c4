/*
 * Bridges a Cocos2d-x game to the UC game SDK for login, payment and exit, and to the NGA ad SDK
 * for splash, full-screen video and banner ads, all through static state. initPlugin reads the
 * config, then on the UI thread starts the UC SDK (after a network check) and the ad SDK, whose
 * successful init shows a splash. Login and payment each take two hops: a UC SDK event or
 * payForProduct posts to a web service, and the shared s_httpCallback, steered by s_dataType,
 * finishes the step and reports back through OpenSDK.invokeCallback. Ads are added as panel
 * windows through the activity's WindowManager and hidden by removing those views.
 */
package com.pelsania;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.OpenSDK;
import org.json.JSONObject;

public class Ali {
    private final static String TAG = "Ali";

    // 初始化参数
    private static String appId = null;
    /**
     * mediaId is the ad SDK's key, passed as its init appId and in every ad request; appId goes to
     * the UC SDK as the game id and to both web requests.
     */
    private static String mediaId = null;

    // UC gameSDK
    private static SDKEventReceiver receiver = new SDKEventReceiver() {
        // Once initPlugin registers this receiver, the UC SDK delivers each event to the method
        // annotated with its event number; onDestroy unregisters it.
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Ali.popToast("登录成功");
            // Login is not reported here; the session id goes to the web service, and its reply
            // reaches handleUserInfo through s_httpCallback.
            reqVerifySession(sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            Ali.popToast("登录失败:" + desc);
            // In this class the first invokeCallback argument is 0 for login results and 2 for
            // payment results, and the second is 0 on success and 1 on failure.
            OpenSDK.invokeCallback(0, 1, "登录失败");
        }

        @Subscribe(event = 15)
        private void onExit(String desc) {
            Ali.popToast("游戏即将退出: " + desc);// 退出确认成功
            exitApp();
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String desc) {
            Ali.popToast("继续游戏: " + desc);// 退出被取消
        }

        @Subscribe(event = 1)
        private void onInitSucc() {
            Ali.popToast(">> 初始化成功");// 初始化成功
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            Ali.popToast("初始化失败: " + msg);// 初始化失败，msg错误提示
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(Bundle data) {
            data.putString("result", "00");

            String response = data.getString("response");

            // If the response is missing, not JSON or lacks PRO_NAME, the error is only logged,
            // name stays empty and success is still reported.
            String name = "";
            try {
                JSONObject jsonObj = new JSONObject(response);
                name = jsonObj.getString("PRO_NAME");
            } catch (Exception e) {
                e.printStackTrace();
            }

            OpenSDK.invokeCallback(2, 0, "支付成功:"+name);
        }

        @Subscribe(event = 8)
        private void onPayUserExit(String data) {
            // The data string from the SDK is appended as-is to the payment error message.
            OpenSDK.invokeCallback(2, 1, "支付出错: "+data);
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Ali.popToast("onLogoutSucc");
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Ali.popToast("onLogoutFailed");
        }
    };

    // user
    private static boolean s_isLogined = false;
    private static HashMap<String, String> s_mapUserInfo = new HashMap<String, String>();
    private static String s_dataType = null;
    private static String s_str_UId = Cocos2dxHelper.getDeviceId();

    /**
     * One callback serves both web requests; s_dataType, set just before each httpSend, decides
     * whether the body is a login verification or a payment signature, and a reply of any other
     * type does nothing.
     */
    private static OpenSDK.iHttpResultCallback s_httpCallback = new OpenSDK.iHttpResultCallback() {
        @Override
        public void procResult(String strResult) {
            Log.d(TAG, s_dataType + " - " + strResult);
            if (s_dataType == "reqVerifySession") {
                handleUserInfo(strResult);
            } else if (s_dataType == "reqPaySign") {
                try {
                    JSONObject jsonObj = new JSONObject(strResult);
                    // Only a reply with a sign field moves on to the UC pay screen; a missing sign
                    // or unparsable body falls through to the payment error callback below.
                    if (jsonObj.has("sign")) {
                        String sign = jsonObj.getString("sign");
                        doPay(sign);
                        return;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "procResult AccessToken Exception");
                    e.printStackTrace();
                }
                OpenSDK.invokeCallback(2, 1, "支付出错");
            }
        }
    };

    // pay
    private static Map<String, String> m_payParam = new HashMap<String, String>();

    // ads
    private static String bannerId = null;
    /**
     * Defaults to 4, which updateAdView maps to bottom centre, until initPlugin reads bannerPos
     * from the config.
     */
    private static int bannerPos = 4;
    private static String fullId = null;
    private static String splashId = null;

    /**
     * Holds the video controller handed over by onReadyAd; s_is_ad_loaded is true only between
     * that ready event and a close or hide.
     */
    private static NGAVideoController s_interstitialAd = null;
    private static boolean s_is_ad_loaded = false;

    /**
     * Fetched lazily by the splash and banner code and shared by both; s_container is the banner's
     * panel, present only while a banner is up.
     */
    private static WindowManager s_wm = null;
    private static RelativeLayout s_container = null;
    private static NGABannerController s_bannerAd = null;

    /**
     * Expects an "Ali" object with appId, mediaId, bannerPos, bannerId, splashId and fullscreenId.
     * Keys are read in that order, so a missing one stops the method before any SDK starts, while
     * earlier fields keep their new values; for example, without bannerId the three fields before
     * it are set and the last three stay null.
     */
    public static void initPlugin(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr).getJSONObject("Ali");
            appId = jsonObj.getString("appId");
            mediaId = jsonObj.getString("mediaId");
            bannerPos = jsonObj.getInt("bannerPos");
            bannerId = jsonObj.getString("bannerId");
            splashId = jsonObj.getString("splashId");
            fullId = jsonObj.getString("fullscreenId");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The network dialog and SDK init work with the activity, so they go to the UI thread;
        // setActivityCallback below still runs at once on the caller's thread.
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The launching intent's pull-up info is passed only on this first init; retries
                // from onActivityResult pass null.
                ucNetworkAndInitUCGameSDK(getPullupInfo(OpenSDK.s_activity.getIntent()));
                UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);

                // The splash is shown only after the ad SDK reports success; a failed init is just
                // logged and no splash appears.
                initSdk(OpenSDK.s_activity, new NGASDK.InitCallback() {
                    @Override
                    public void success() {
                        // 初始化成功后展示开屏
                        showSplashAd();
                    }

                    @Override
                    public void fail(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            }
        });

        setActivityCallback();
    }

    /**
     * The ad SDK is initialised with mediaId under the key appId and debug mode off.
     */
    private static void initSdk(Activity activity, NGASDK.InitCallback initCallback) {
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("appId", mediaId);
        args.put("debugMode", false);
        ngasdk.init(activity, args,initCallback);
    }

    private static void setActivityCallback() {
        // Only onActivityResult and onDestroy act. Any activity result, whatever its request code,
        // reruns the network check and UC init, which is how init resumes after the settings
        // screen opened by the no-network dialog.
        OpenSDK.addActivityCallback(new OpenSDK.iActivityCallback() {
            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ucNetworkAndInitUCGameSDK(null);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onDestroy() {
                UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
            }
        });
    }

    /**
     * Prefers the intent's data URI string and falls back to its "data" extra when that string is
     * null or empty; a null intent gives null.
     */
    private static String getPullupInfo(Intent intent){
        if(intent == null){
            return null;
        }
        String pullupInfo = intent.getDataString();
        if (TextUtils.isEmpty(pullupInfo)) {
            return intent.getStringExtra("data");
        } else {
            return pullupInfo;
        }
    }

    private static void ucNetworkAndInitUCGameSDK(String pullUpInfo) {
        // With no network, a dialog replaces init: Settings opens system settings for a result so
        // onActivityResult retries, and Exit ends the process with System.exit(0).
        if (!Cocos2dxHelper.isNetworkOpen(false)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(OpenSDK.s_activity);
            ab.setMessage("网络未连接,请设置网络");
            ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    OpenSDK.s_activity.startActivityForResult(intent, 0);
                }
            });
            ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog,
                                    final int which) {
                    System.exit(0);
                }
            });
            ab.show();
        } else {
            ucSdkInit(pullUpInfo);
        }
    }

    private static void ucSdkInit(String pullUpInfo) {
        GameParamInfo gameParamInfo = new GameParamInfo();
        // appId must be a decimal integer string, or parseInt throws here, outside the try below.
        gameParamInfo.setGameId(Integer.parseInt(appId));
        gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);

        // May be null when init is retried from onActivityResult.
        sdkParams.put("pullup_info", pullUpInfo);
        try {
            UCGameSdk.defaultSdk().initSdk(OpenSDK.s_activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user to the home screen, then kills this process, so nothing after a call to it
     * runs.
     */
    private static void exitApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        OpenSDK.s_activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Success needs accountId in the reply: it replaces the device-id default in s_str_UId, and
     * the reply, extended with unionid, nickName, avatarUrl and sex, is stored under it. For
     * example, accountId "a1" gives unionid "ali_a1". Any other reply or parse error reports login
     * failure.
     */
    private static void handleUserInfo(String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            if (jsonObj.has("accountId")) {
                s_str_UId = jsonObj.getString("accountId");
                jsonObj.put("unionid", "ali_" + s_str_UId);

                String str = "";
                // A missing or empty nickname, or the literal text "null", is replaced by the
                // device model.
                if (jsonObj.has("nickName"))
                    str = jsonObj.getString("nickName");
                if (str == null || str.isEmpty() || str.equals("null"))
                    str = Cocos2dxHelper.getDeviceModel();
                jsonObj.put("nickName", str);
                jsonObj.put("avatarUrl", "");// default
                // Math.random() is in [0, 1), so the cast gives 0, 1 or 2; for example 0.7 * 3 =
                // 2.1 becomes "2".
                jsonObj.put("sex", String.valueOf((int) (Math.random() * 3)));

                s_isLogined = true;
                // Stored under the account id, so getUserInfo finds it only while s_str_UId still
                // equals that id.
                s_mapUserInfo.put(s_str_UId, jsonObj.toString());

                OpenSDK.invokeCallback(0, 0, "登录成功");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OpenSDK.invokeCallback(0, 1, "登录失败");
    }

    private static void reqVerifySession(String sid) {
        // The body is form-encoded gameId and sid; if encoding throws, for instance on a null sid,
        // the empty body is still sent.
        String strUrl = "https://agent.example/agent/ali/verifySession.php";
        String strData = "";
        try {
            String strGameId = String.valueOf(appId);
            strData = "gameId=" + URLEncoder.encode(strGameId, "UTF-8") + "&sid=" + URLEncoder.encode(sid, "UTF-8");
        } catch (Exception e) {
            Log.d(TAG, "reqUserInfo Exception");
            e.printStackTrace();
        }

        // Must be set before httpSend, because s_httpCallback reads it to route the reply.
        s_dataType = "reqVerifySession";
        OpenSDK.httpSend(strUrl, strData, s_httpCallback);
    }

    /**
     * Posts to the UI thread so handlers on any thread may call it, and uses the application
     * context for the toast.
     */
    private static void popToast(final String text) {
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OpenSDK.s_activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // public api ----------------------------------------------------
    public static boolean isLogined() {
        // Becomes true only in handleUserInfo after a verified login; nothing in this class sets
        // it back to false.
        return s_isLogined;
    }

    /**
     * Only opens the UC login with offline login disabled; the outcome comes back through the
     * receiver events and then the verification request.
     */
    public static void login() {
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SDKParams params = new SDKParams();
                    params.put("offline_login", false);
                    UCGameSdk.defaultSdk().login(OpenSDK.s_activity, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the UC SDK exit flow; its confirm or cancel arrives as receiver events, and if the
     * call throws the app exits at once.
     */
    public static void logout() {
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().exit(OpenSDK.s_activity, null);//退出SDK
                } catch (Exception e) {
                    e.printStackTrace();
                    exitApp();
                }
            }
        });
    }

    /**
     * Returns the stored JSON for the current uid, or an empty string; when the uid has no entry,
     * all older entries are dropped. Before any login s_str_UId is the device id, so the result is
     * empty.
     */
    public static String getUserInfo() {
        String s = "";
        if (!s_mapUserInfo.containsKey(s_str_UId)) {
            s_mapUserInfo.clear();
        } else {
            s = s_mapUserInfo.get(s_str_UId);
        }
        return s;
    }

    /**
     * Needs Product_Id, Role_Id and a numeric Product_Price; if any is missing or malformed, the
     * method returns without any callback.
     */
    public static void payForProduct(final String productInfo) {
        String productId;
        String roleId;
        double price;

        try {
            JSONObject json = new JSONObject(productInfo);
            productId = json.getString("Product_Id");
            roleId = json.getString("Role_Id");
            price = json.getDouble("Product_Price");
            Log.d(TAG, "product Id: " + productId + ", roleId: " + roleId + ", " + s_str_UId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Cleared first so no keys from an earlier order are sent; doPay later reads this same
        // map, so a second payForProduct before the sign arrives changes what doPay sends.
        m_payParam.clear();
        m_payParam.put("app_name", "示例工作室");
        m_payParam.put("product_name", productId);
        // Two decimals with a dot separator whatever the device locale; for example 6 gives "6.00"
        // and 12.5 gives "12.50".
        m_payParam.put("order_amount", String.format(Locale.US, "%.02f", price));
        m_payParam.put("notify_url", "http://agent.example/agent/ali/procNotify.php");
        // Product and role joined by a comma, for example "p1,r9".
        m_payParam.put("attach_info", productId + "," + roleId);
        // Current milliseconds plus a random 0 to 999, as a decimal string; for example 1000000
        // plus 123 gives "1000123".
        m_payParam.put("cp_order_id", "" + (System.currentTimeMillis() + new Random().nextInt(1000)));

        reqPaySign();
    }

    /**
     * The body starts with gameId, then adds every m_payParam entry with raw keys and URL-encoded
     * values in HashMap iteration order; an encoding failure sends whatever was built so far. The
     * server's reply goes to doPay through s_httpCallback.
     */
    private static void reqPaySign() {
        String strUrl = "https://agent.example/agent/ali/reqPaySign.php";
        String strData = "";
        try {
            strData = "gameId=" + URLEncoder.encode(appId, "UTF-8");

            Iterator<Map.Entry<String, String>> iter = m_payParam.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                strData = strData + "&" + key + "=" + URLEncoder.encode(val, "UTF-8");
            }
        } catch (Exception e) {
            Log.d(TAG, "reqPaySign Exception");
            e.printStackTrace();
        }

        s_dataType = "reqPaySign";
        OpenSDK.httpSend(strUrl, strData, s_httpCallback);
    }

    /**
     * Copies the order fields into the UC pay parameters and adds the server's sign; the outcome
     * arrives as receiver events, and a thrown exception is only logged, with no callback to the
     * game.
     */
    private static void doPay(String sign) {
        SDKParams sdkParams = new SDKParams();
        Map<String, Object> map = new HashMap<String, Object>();
        map.putAll(m_payParam);
        sdkParams.putAll(map);
        sdkParams.put("sign", sign);
        try {
            UCGameSdk.defaultSdk().pay(OpenSDK.s_activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "doPay Exception");
        }
    }

    /**
     * Only type 1, the full-screen video, can be preloaded; any other type is logged and ignored.
     */
    public static void preloadAds(final int adsType) {
        switch (adsType) {
            case 1:
                OpenSDK.s_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        preloadFullScreenAd();
                    }
                });
                break;
            default:
                Log.e(TAG, "Unsupported preloadAds Type : " + adsType);
                break;
        }
    }

    /**
     * Type 1 shows the full-screen video and type 0 the banner; other types are ignored without a
     * log.
     */
    public static void showAds(final int adsType) {
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adsType == 1) {
                    showFullScreenAd();
                } else if (adsType == 0) {
                    showBannerAd();
                }
            }
        });
    }

    public static void hideAds(final int adsType) {
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adsType == 1) {
                    hideFullScreenAd();
                } else if (adsType == 0) {
                    hideBannerAd();
                }
            }
        });
    }

    /**
     * Removes the splash panel; removal errors, such as for a view no longer attached, are only
     * logged.
     */
    private static void hideSplashAd(final View view) {
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    s_wm.removeView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds a full-screen panel window and lets the ad SDK fill it; the panel is removed only when
     * the ad closes or reports an error.
     */
    private static void showSplashAd() {
        Log.e(TAG, "show splash Ads");

        if (s_wm == null) {
            s_wm = (WindowManager) OpenSDK.s_activity.getSystemService(Context.WINDOW_SERVICE);
        }

        WindowManager.LayoutParams viewParams = new WindowManager.LayoutParams();
        viewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        viewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        viewParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // FLAG_NOT_FOCUSABLE keeps key input going to the game window behind the panel.
        viewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | viewParams.flags;

        final FrameLayout container = new FrameLayout(OpenSDK.s_activity);
        s_wm.addView(container, viewParams);

        NGAWelcomeProperties properties = new NGAWelcomeProperties(OpenSDK.s_activity, mediaId, splashId, container);
        properties.setListener(new NGAWelcomeListener() {

            @Override
            public void onRequestAd() {
            }

            @Override
            public void onShowAd() {
            }

            @Override
            public void onClickAd() {
            }

            @Override
            public void onCloseAd() {
                hideSplashAd(container);
            }

            @Override
            public void onErrorAd(int errorCode, String message) {
                Log.d(TAG, "SplashAd onErrorAd errorCode:"+errorCode + ", message:" + message);
                hideSplashAd(container);
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
            }

            @Override
            public void onTimeTickAd(long sec) {
            }
        });
        // 异步获取广告
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        ngasdk.loadAd(properties);
    }

    /**
     * A ready ad is shown at once. A controller that is not yet ready is torn down, and a fresh
     * request is made whose onReadyAd shows the ad as soon as it loads.
     */
    private static void do_showFullScreenAd() {
        if (s_interstitialAd != null) {
            if (s_is_ad_loaded) {
                s_interstitialAd.showAd();
                return;
            }
            hideFullScreenAd();
        }

        // Without a full-screen id in the config, nothing is requested.
        if (fullId == null || fullId.isEmpty()) {
            Log.e(TAG, "fullId is null.");
            return;
        }

        s_is_ad_loaded = false;

        NGAVideoProperties properties = new NGAVideoProperties(OpenSDK.s_activity, mediaId, fullId);
        properties.setListener(new NGAVideoListener() {
            @Override
            public void onRequestAd() {
            }

            @Override
            public void onShowAd() {
            }

            @Override
            public void onCloseAd() {
                // Clearing the controller on close makes the next show start a new request.
                s_interstitialAd = null;
                s_is_ad_loaded = false;
            }

            @Override
            public void onClickAd() {
            }

            @Override
            public void onErrorAd(int errorCode, String message) {
                Log.d(TAG, "Interstitial onErrorAd errorCode:" + errorCode + ", message:" + message);
            }

            @Override
            public void onCompletedAd() {
                Log.d(TAG, "onCompletedAd");
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T t) {
                // The ready controller is stored and shown right away on the UI thread, unlike the
                // preload path.
                s_interstitialAd = (NGAVideoController) t;
                s_is_ad_loaded = true;
                OpenSDK.s_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        s_interstitialAd.showAd();
                    }
                });
            }
        });

        // 异步获取广告
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        ngasdk.loadAd(properties);
    }

    private static void showFullScreenAd() {
        try {
            do_showFullScreenAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * runOnUiThread runs this at once when already on the UI thread and posts it otherwise;
     * closing and destroying the controller also clears the ready flag.
     */
    private static void hideFullScreenAd() {
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_is_ad_loaded = false;
                if (s_interstitialAd != null) {
                    s_interstitialAd.closeAd();
                    s_interstitialAd.destroyAd();
                    s_interstitialAd = null;
                }
            }
        });
    }

    /**
     * Loads the same kind of ad as do_showFullScreenAd, but onReadyAd only stores it, so a later
     * showAds(1) takes the ready path and shows it at once.
     */
    private static void do_preloadFullScreenAd() {
        if (fullId == null || fullId.isEmpty()) {
            Log.e(TAG, "fullId is null.");
            return;
        }

        s_is_ad_loaded = false;

        NGAVideoProperties properties = new NGAVideoProperties(OpenSDK.s_activity, mediaId, fullId);
        properties.setListener(new NGAVideoListener() {
            @Override
            public void onRequestAd() {
            }

            @Override
            public void onShowAd() {
            }

            @Override
            public void onCloseAd() {
                s_interstitialAd = null;
                s_is_ad_loaded = false;
            }

            @Override
            public void onClickAd() {
            }

            @Override
            public void onErrorAd(int errorCode, String message) {
                Log.d(TAG, "onErrorAd errorCode:" + errorCode + ", message:" + message);
            }

            @Override
            public void onCompletedAd() {
                Log.d(TAG, "onCompletedAd");
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T t) {
                // The ad is kept but not shown until showAds asks for it.
                s_interstitialAd = (NGAVideoController) t;
                s_is_ad_loaded = true;
            }
        });

        // 异步获取广告
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        ngasdk.loadAd(properties);
    }

    private static void preloadFullScreenAd() {
        try {
            // Any existing full-screen ad is discarded before the new load starts.
            hideFullScreenAd();
            do_preloadFullScreenAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call tears down the current banner and panel first; since hideBannerAd nulls
     * s_container, a new panel is always added here, centred by updateAdView(0), and moved to
     * bannerPos once the ad is ready.
     */
    private static void showBannerAd() {
        hideBannerAd();

        if (s_wm == null) {
            s_wm = (WindowManager) OpenSDK.s_activity.getSystemService(Context.WINDOW_SERVICE);
        }
        if (s_container == null) {
            // A panel window of default size that never takes focus, so touches outside and key
            // input reach the game.
            WindowManager.LayoutParams layout = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            s_container = new RelativeLayout(OpenSDK.s_activity);
            s_wm.addView(s_container, layout);
            updateAdView(0);
        }

        try {
            NGABannerProperties properties = new NGABannerProperties(OpenSDK.s_activity, mediaId, bannerId, s_container);
            properties.setListener(new NGABannerListener() {
                @Override
                public void onRequestAd() {
                }

                @Override
                public void onShowAd() {
                }

                @Override
                public void onCloseAd() {
                    s_bannerAd = null;
                }

                @Override
                public void onErrorAd(int errorCode, String message) {
                    Log.d(TAG, "onErrorAd errorCode:" + errorCode + ", message:" + message);
                }

                @Override
                public void onClickAd() {
                }

                @Override
                public <T extends NGAdController> void onReadyAd(final T t) {
                    s_bannerAd = (NGABannerController) t;
                    OpenSDK.s_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            s_bannerAd.showAd();
                            // The panel moves from the centre to the configured position only
                            // after the banner is shown.
                            updateAdView(bannerPos);
                        }
                    });
                }
            });

            // 异步获取广告
            NGASDK ngasdk = NGASDKFactory.getNGASDK();
            ngasdk.loadAd(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions the banner panel: 0 centre, 1 top, 2 top-left, 3 top-right, 4 bottom, 5
     * bottom-left, 6 bottom-right; any other value keeps the default gravity. For example,
     * bannerPos 5 gives BOTTOM | LEFT.
     */
    private static void updateAdView(int pos) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | layoutParams.flags;

        switch (pos) {
            case 0:
                layoutParams.gravity = Gravity.CENTER;
                break;
            case 1:
                layoutParams.gravity = Gravity.TOP;
                break;
            case 2:
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 3:
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 4:
                layoutParams.gravity = Gravity.BOTTOM;
                break;
            case 5:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 6:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                break;
        }

        try {
            // Layout errors, such as when the panel is not attached, are only logged.
            s_wm.updateViewLayout(s_container, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the banner controller, then detaches and drops the panel; when nothing is shown it
     * does nothing.
     */
    private static void hideBannerAd() {
        if (s_bannerAd != null) {
            s_bannerAd.closeAd();
            s_bannerAd = null;
        }
        if (s_container != null) {
            s_container.removeAllViews();
            if (s_wm != null)
                s_wm.removeView(s_container);
            s_container.destroyDrawingCache();
            s_container = null;
        }
    }
}
