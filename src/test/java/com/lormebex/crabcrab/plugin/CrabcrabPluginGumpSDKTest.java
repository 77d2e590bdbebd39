/*
 * Drives the Gump plugin through AppTest.exec against GumpSDK, whose test hooks (setNextLogin,
 * setNextPurchase, setUseCoPay) choose each outcome. Sign-in and payment outcomes come back on the
 * callback that setUserStateListener or setPayStateListener registered, as S11 messages whose
 * keep-callback flag leaves that callback open for later ones. GumpSDK's state and the plugin's
 * static callback field outlive a test, so each hook is either consumed by the call it answers or,
 * for setUseCoPay, set back at the end.
 */
package com.lormebex.crabcrab.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.PaymentVersion;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.bean.PurchaseResult;
import com.lormebex.sdk.bean.SessionKey;
import com.syteno.moemoe.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The Gump SDK's start, sign-in, payment and sign-out, from the bridge. */
public class CrabcrabPluginGumpSDKTest extends AppTest {
    private static final String GUMP = "CrabcrabPluginGumpSDK";
    private static final String PAY = "[\"nick\",\"gem\",9.99,\"extra\",\"server1\",\"role1\",\"token1\",\"user1\"]";

    @Test
    public void initAppliesTheSettingsAndAnswersTheCode() {
        assertEquals("S01 s0\n", exec(GUMP, "init", "[\"appid\",\"appkey\",\"partner\"]"));
        assertEquals(PaymentVersion.V4, GumpSDK.getSettings().getPaymentVersion());
        // requestThirdSupport ORs each flag in, so flags 1, 8 and 16 add up to 25.
        assertEquals(1 | 8 | 16, GumpSDK.getSettings().getThirdSupport());
        assertFalse(GumpSDK.getSettings().isEnableGuest());
        // GumpSDK.init answers code 1 once any of its three values is empty.
        assertEquals("S01 s1\n", exec(GUMP, "init", "[\"\",\"appkey\",\"partner\"]"));
        // Unlike the event logger, an unknown action here fails with the generic error status 9.
        assertEquals("F09 serror\n", exec(GUMP, "unknown", "[]"));
    }

    @Test
    public void loginOutcomesReachTheUserStateListener() {
        assertEquals("", exec(GUMP, "setUserStateListener", "[]"));
        // With no next login set, GumpSDK answers a failure with code 1 and its message.
        assertEquals("S11 s{\"result\":\"failure\",\"code\":1,\"msg\":\"No sign-in service here\"}\n", exec(GUMP, "login", "[]"));
        GumpSDK.setNextLogin(new GumpUser("user1", new SessionKey("token1")), false);
        assertEquals("S11 s{\"result\":\"success\",\"userid\":\"user1\",\"token\":\"token1\"}\n", exec(GUMP, "login", "[]"));
        // start consumes the hook, so only the next login is canceled.
        GumpSDK.setNextLogin(null, true);
        assertEquals("S11 s{\"result\":\"cancel\"}\n", exec(GUMP, "login", "[]"));
    }

    @Test
    public void loginWithoutAListenerIsDropped() throws Exception {
        // The field is static, so it is set on no instance; clearing it removes any listener
        // callback left by an earlier test.
        field(CrabcrabPluginGumpSDK.class, "userStateListenerCallbackContext").set(null, null);
        assertEquals("", exec(GUMP, "login", "[]"));
    }

    @Test
    public void payTakesTheFlowThatTheSdkPicksAndReachesThePayStateListener() {
        exec(GUMP, "setPayStateListener", "[]");
        // With coPay off and no next purchase, GumpSDK calls onPurchaseError, which the plugin
        // reports as failure.
        assertEquals("S11 sfailure\n", exec(GUMP, "pay", PAY));
        Bundle payment = GumpSDK.lastPurchase;
        assertEquals("nick gem extra server1 role1 token1 USD user1", String.join(" ", payment.getString("nick"), payment.getString("product"),
                payment.getString("extraInfo"), payment.getString("serverId"), payment.getString("roleId"),
                payment.getString("sessionKey"), payment.getString("currency"), GumpSDK.lastPurchaseUserId));
        assertEquals(9.99f, payment.getFloat("amount"), 0);

        // With coPay on, the plugin takes the other flow: no currency and no user id, as the
        // asserts below show.
        GumpSDK.setUseCoPay(true);
        GumpSDK.setNextPurchase(new PurchaseResult(), false);
        assertEquals("S11 ssuccess\n", exec(GUMP, "pay", PAY));
        assertEquals("", GumpSDK.lastPurchase.getString("currency"));
        assertEquals("token1", GumpSDK.lastPurchase.getString("sessionKey"));
        assertNull(GumpSDK.lastPurchaseUserId);
        GumpSDK.setNextPurchase(null, true);
        assertEquals("S11 scancel\n", exec(GUMP, "pay", PAY));
        // GumpSDK's statics outlive the test, so coPay is set back to its default.
        GumpSDK.setUseCoPay(false);

        assertEquals("F08 sJSON error\n", exec(GUMP, "pay", "[\"nick\",\"gem\",9.99]"));
    }

    @Test
    public void logoutSignsOutAndLeavesItsCallbackPending() {
        exec(GUMP, "setUserStateListener", "[]");
        assertEquals("", exec(GUMP, "logout", "[]"));
        // One log line of that tag means GumpSDK.logout ran once; its onLogout queued nothing for
        // the page.
        assertEquals(1, ShadowLog.getLogsForTag("GumpSDK").size());
    }
}
