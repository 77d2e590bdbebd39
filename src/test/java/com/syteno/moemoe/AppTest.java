package com.syteno.moemoe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;

import java.lang.reflect.Field;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does, after the host steps that Robolectric lacks, and plays the page's
 * side of Cordova's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;
    protected PluginManager plugins;
    private NativeToJsMessageQueue toPage;
    private int callbackId;

    @Before
    public void startApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.syteno.moemoe.FacebookInitProvider");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CordovaWebView appView = (CordovaWebView) field(CordovaActivity.class, "appView").get(activity);
        plugins = appView.getPluginManager();
        toPage = (NativeToJsMessageQueue) field(CordovaWebViewImpl.class, "nativeToJsMessageQueue").get(appView);
        toPage.setBridgeMode(0); // no-op: the page takes what is queued, as its polling does
    }

    /**
     * Calls a plugin as the page's cordova.exec does and runs the queued UI work. Returns what Cordova
     * queued for the page, a line a message: its status (S or F, keep-callback 0 or 1,
     * PluginResult.Status) and its encoded payload (s for a string).
     */
    protected String exec(String service, String action, String rawArgs) {
        plugins.exec(service, action, "cb" + ++callbackId, rawArgs);
        shadowOf(Looper.getMainLooper()).idle();
        String encoded = toPage.popAndEncode(false);
        StringBuilder messages = new StringBuilder();
        for (int at = 0; encoded != null && at < encoded.length(); ) {
            int space = encoded.indexOf(' ', at);
            int end = space + 1 + Integer.parseInt(encoded.substring(at, space));
            String[] message = encoded.substring(space + 1, end).split(" ", 3); // status, callback id, payload
            messages.append(message[0]).append(' ').append(message[2]).append('\n');
            at = end;
        }
        return messages.toString();
    }

    /** Waits, ten seconds at most, for a log line of that tag that holds the text: SDKs log from their own threads. */
    protected static String awaitLog(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains(text)) {
                    return item.msg;
                }
            }
        }
        throw new AssertionError("No log " + tag + ": " + text);
    }

    protected static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
