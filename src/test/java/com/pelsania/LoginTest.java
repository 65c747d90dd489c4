/*
 * Logs in twice through Ali. The first time the agent server cannot be reached, so the test
 * expects no user and a failure sent to the game. The second time the proxy points back at the
 * server, so the test expects a stored user and a success after that failure.
 */
package com.pelsania;

import static com.pelsania.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.net.ServerSocket;

import org.cocos2dx.lib.OpenSDKNative;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: login through the UC sign-in and the agent server's session check. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loginVerifiesTheSessionAndStoresTheUser() throws Exception {
        launch(true);
        assertEquals("", Ali.getUserInfo());

        // the agent server can't be reached: no user, the login failed
        try (ServerSocket nothingListening = new ServerSocket(0)) {
            proxyTo(nothingListening.getLocalPort());
        }
        Ali.login();
        // The session check answers from another thread, so the test polls until its one log line
        // appears.
        assertTrue(idleUntil(() -> logged("Ali", "reqVerifySession - ") == 1));
        assertFalse(Ali.isLogined());
        assertEquals("", Ali.getUserInfo());
        // OpenSDKNative.received collects results over the whole test, and List.toString gives the
        // "[a, b]" form.
        assertEquals("[0,1,登录失败]", OpenSDKNative.received.toString());

        proxyTo(agent.port());
        Ali.login();
        assertTrue(idleUntil(Ali::isLogined));
        JSONObject user = new JSONObject(Ali.getUserInfo());
        // The unionid is expected to be "ali_" followed by the accountId.
        assertEquals("ali_" + user.getString("accountId"), user.getString("unionid"));
        assertEquals(Build.MODEL, user.getString("nickName"));
        assertEquals("[0,1,登录失败, 0,0,登录成功]", OpenSDKNative.received.toString());
    }
}
