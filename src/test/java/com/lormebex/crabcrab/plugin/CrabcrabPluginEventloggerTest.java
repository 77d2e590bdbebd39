/*
 * Drives the event-logging plugin through AppTest.exec and checks that each event reaches both
 * AppsFlyer and Facebook by waiting for the SDKs' debug log lines. The @Before here runs after
 * AppTest's startApp, so debug logging is switched on once the app is up and before each test's
 * calls. Bad arguments, an unknown action and a currency that Facebook refuses come back as error
 * messages carrying Cordova's status codes.
 */
package com.lormebex.crabcrab.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.syteno.moemoe.AppTest;

import org.junit.Before;
import org.junit.Test;

/** Registrations and purchases reach AppsFlyer and Facebook, as their debug logs show. */
public class CrabcrabPluginEventloggerTest extends AppTest {
    private static final String EVENTS = "CrabcrabPluginEventlogger";
    private static final String APPSFLYER = "AppsFlyer_4.8.13";
    private static final String FACEBOOK = "FacebookSDK.AppEvents";

    @Before
    public void showWhatTheSdksTake() {
        // Without these the SDKs log nothing that awaitLog could find; APP_EVENTS makes Facebook
        // log each app event it takes.
        AppsFlyerLib.getInstance().setDebugLog(true);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    @Test
    public void logRegisterReachesAppsFlyerAndFacebook() throws InterruptedException {
        assertEquals("S01 sOK\n", exec(EVENTS, "logRegister", "[]"));
        awaitLog(FACEBOOK, "\"_eventName\":\"fb_mobile_complete_registration\"");
        awaitLog(APPSFLYER, "sendTrackingWithEvent: af_complete_registration");
    }

    @Test
    public void logPurchaseReachesAppsFlyerAndFacebook() throws InterruptedException {
        assertEquals("S01 sOK\n", exec(EVENTS, "logPurchase", "[9.99,\"USD\"]"));
        assertTrue(awaitLog(FACEBOOK, "fb_mobile_purchase").contains("\"_valueToSum\":9.99,\"fb_currency\":\"USD\""));
        awaitLog(APPSFLYER, "sendTrackingWithEvent: af_purchase");
        String data = awaitLog(APPSFLYER, "af_revenue");
        // AppsFlyer logs its event data as JSON held inside a string, so the quotes in that line
        // appear escaped with a backslash.
        assertTrue(data.contains("af_revenue\\\":9.99") && data.contains("af_currency\\\":\\\"USD"));
    }

    @Test
    public void badArgumentsAndActionsComeBackAsErrors() throws InterruptedException {
        // A purchase without its currency fails with status 8, Cordova's JSON error.
        assertEquals("F08 sJSON error\n", exec(EVENTS, "logPurchase", "[9.99]"));
        // Not ISO 4217: Facebook refuses it after AppsFlyer took the event.
        assertEquals("F09 N\n", exec(EVENTS, "logPurchase", "[9.99,\"XXQ\"]"));
        awaitLog(APPSFLYER, "af_currency\\\":\\\"XXQ");
        // Status 7 is Cordova's invalid action.
        assertEquals("F07 sInvalid action\n", exec(EVENTS, "unknown", "[]"));
    }
}
