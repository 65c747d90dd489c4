/*
 * Pays through Ali three ways. An unreachable agent server gives a pay error. A sign with a
 * billing that does not pay gives an error carrying the billing's reason. A billing set to pay
 * gives a success naming the product. A product without role and price is expected never to ask
 * for a sign.
 */
package com.pelsania;

import static com.pelsania.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSdk;

import java.net.ServerSocket;

import org.cocos2dx.lib.OpenSDKNative;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: pay, signed by the agent server, through the UC billing. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Carries the product id, role id and price; the shorter product below has only the id.
     */
    private static final String PRODUCT = "{\"Product_Id\": \"gold_60\", \"Role_Id\": \"r7\", \"Product_Price\": 6}";

    @Test
    public void payCallsBackWhatTheBillingAnswers() throws Exception {
        launch(true);
        Ali.payForProduct("{\"Product_Id\": \"gold_60\"}");
        // Gives any background request time to run before the test checks that no sign was asked
        // for.
        Thread.sleep(300);
        idle();
        assertEquals(0, logged("Ali", "reqPaySign - "));

        // no sign from the server: no payment starts, the pay failed
        try (ServerSocket nothingListening = new ServerSocket(0)) {
            proxyTo(nothingListening.getLocalPort());
        }
        Ali.payForProduct(PRODUCT);
        // Polls for exactly one result, because the sign request answers from another thread.
        assertTrue(idleUntil(() -> OpenSDKNative.received.size() == 1));
        assertEquals("2,1,支付出错", OpenSDKNative.received.get(0));

        proxyTo(agent.port());
        Ali.payForProduct(PRODUCT);
        assertTrue(idleUntil(() -> OpenSDKNative.received.size() == 2));
        // The sign arrives, but the billing is expected to report the order as not paid until
        // setPaying(true).
        assertEquals("2,1,支付出错: not paid", OpenSDKNative.received.get(1));

        UCGameSdk.defaultSdk().setPaying(true);
        Ali.payForProduct(PRODUCT);
        assertTrue(idleUntil(() -> OpenSDKNative.received.size() == 3));
        // The success message ends with the product id.
        assertEquals("2,0,支付成功:gold_60", OpenSDKNative.received.get(2));
    }
}
