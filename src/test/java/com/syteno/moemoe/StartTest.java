/*
 * Checks one app start end to end: the application class, the plugins registered for the page,
 * AppsFlyer's start and the push registration. The registration id that JPushInterface.init keeps
 * in the jpush preferences must come back in a PUSH log line, which shows that the REGISTRATION
 * broadcast carried it to the app's receiver.
 */
package com.syteno.moemoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lormebex.crabcrab.AFApplication;
import com.lormebex.crabcrab.plugin.CrabcrabPluginEventlogger;
import com.lormebex.crabcrab.plugin.CrabcrabPluginGumpSDK;
import com.lormebex.crabcrab.plugin.FBSharing;

import org.apache.cordova.xydialog.XYDialog;
import org.junit.Test;

/** The app starts, and push registration reaches PushReceiver. This is the README's start. */
public class StartTest extends AppTest {
    @Test
    public void appStartsWithItsPluginsAndRegistersForPush() throws InterruptedException {
        assertTrue(activity.getApplication() instanceof AFApplication);
        assertTrue(plugins.getPlugin("CrabcrabPluginEventlogger") instanceof CrabcrabPluginEventlogger);
        assertTrue(plugins.getPlugin("CrabcrabPluginGumpSDK") instanceof CrabcrabPluginGumpSDK);
        assertTrue(plugins.getPlugin("FBSharing") instanceof FBSharing);
        assertTrue(plugins.getPlugin("XYDialog") instanceof XYDialog);
        awaitLog("AppsFlyer_4.8.13", "Initializing AppsFlyer SDK");
        // Its start (launch) request is made and, with no network here, cached.
        awaitLog("AppsFlyer_4.8.13", "caching request");
        // Read after start, because init stores a new id the first time it runs and reuses it
        // afterwards.
        String registrationId = activity.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("registration_id", null);
        assertNotNull(registrationId);
        assertEquals("deviceId:" + registrationId, awaitLog("PUSH", "deviceId:"));
    }
}
