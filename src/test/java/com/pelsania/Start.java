/*
 * Shared test harness, and itself a test that runs the start and prints what it sees. launch
 * builds a new agent server with its own key pair, sends HTTPS through its loopback proxy and sets
 * the connectivity, then creates the manifest's launcher activity through a full setup. The idle
 * helpers run the paused main looper, and idleUntil lets other threads answer between runs. logged
 * and windows read Robolectric's log and the window list.
 */
package com.pelsania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import agent.AgentServer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.cocos2dx.lib.OpenSDKNative;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Robolectric as the app's host, and the README's start: the app online, then the game's part, a login. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Replaced on every launch; tests read its port to route HTTPS back to it after pointing the
     * proxy elsewhere.
     */
    public static AgentServer agent;

    @Test
    public void start() throws Exception {
        // Copies Robolectric's log lines to standard output so the printed run shows them.
        ShadowLog.stream = System.out;
        launch(true);
        System.out.println(">>> toast: " + ShadowToast.getTextOfLatestToast() + "; windows: " + windows());
        idleFor(4);
        System.out.println(">>> windows after the splash: " + windows());
        Ali.login();
        // The result is ignored; the run prints whatever state it reached within 10 s.
        idleUntil(Ali::isLogined);
        System.out.println(">>> toast: " + ShadowToast.getTextOfLatestToast() + "; user: " + Ali.getUserInfo());
        System.out.println(">>> the game got: " + OpenSDKNative.received);
        agent.stop();
    }

    /** With the agent server stand-in running and the device on- or offline, launches what the manifest names. */
    public static ActivityController<? extends Activity> launch(boolean online) throws Exception {
        agent = new AgentServer("host-agent-key");
        // Makes later HttpsURLConnections in this JVM trust the server's self-made certificate,
        // because ssl's trust manager is built from the server's own key store.
        HttpsURLConnection.setDefaultSSLSocketFactory(agent.ssl.getSocketFactory());
        // The proxy tunnels each HTTPS connection to the local HTTPS server, so the app's HTTPS
        // requests reach it.
        proxyTo(agent.port());
        setOnline(online);
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry; launch fails if the manifest names
        // none.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and makes the activity visible, so the
        // app's onCreate and its plugin init have run on return.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).setup();
        // Runs the work that setup posted to the main looper, such as handler posts.
        idle();
        return controller;
    }

    public static void proxyTo(int port) {
        // Sets only the https properties, so plain http URLs are not sent through the proxy.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info is how offline is modelled; online is a connected Wi-Fi
        // network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static void idle() {
        // Runs the tasks that are due now without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(int seconds) {
        // Moves the clock forward and runs every task that falls due in that span, including
        // postDelayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper, letting other threads answer, until the condition holds (at most 10 s). */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, or 10 s; the condition is checked first, so one that
        // already holds returns without sleeping.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checks again after the loop, so the caller gets false only if the condition still fails
        // after the last run.
        return condition.getAsBoolean();
    }

    /** How many of the tag's log lines start with the text. */
    public static long logged(String tag, String text) {
        // Matches by prefix, so text may be only the start of a longer line.
        return ShadowLog.getLogsForTag(tag).stream().filter(line -> line.msg.startsWith(text)).count();
    }

    /** The views that stand in windows of their own, the activity's first. */
    public static List<View> windows() {
        // Robolectric keeps this list in-process; it holds the root view of each window the app
        // added through a WindowManager.
        return WindowManagerGlobal.getInstance().getWindowViews();
    }
}
