/*
 * Shares links through the FBSharing plugin and plays FacebookActivity's part. Each share starts
 * that activity for a result, and answer hands the activity a reply built the way the Facebook
 * SDK's bridge reads it. A posted reply and a canceled one each reach the plugin's callback, which
 * shows in its FBShare log lines. An empty link is refused at once with error status 9.
 */
package com.lormebex.crabcrab.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.syteno.moemoe.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A link shared through Facebook's share dialog, whose result reaches the Facebook callback. */
public class FBSharingTest extends AppTest {
    @Test
    public void eachShareOpensFacebooksDialogAndItsResultReachesTheCallback() throws InterruptedException {
        assertEquals("S01 sSuccess\n", exec("FBSharing", "fbShare", "[\"https://example.com/a\"]"));
        // Robolectric records the share dialog's start instead of running FacebookActivity, so the
        // test reads the request from that record.
        IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), dialog.intent.getComponent().getClassName());
        Bundle methodArgs = dialog.intent.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS);
        assertEquals("https://example.com/a", methodArgs.getBundle("params").getString("link"));
        Bundle posted = new Bundle();
        posted.putString("post_id", "post1");
        // A null error makes answer reply with RESULT_OK and the post id as the method results.
        answer(dialog, posted, null);
        awaitLog("FBShare", "Shared success post1");

        exec("FBSharing", "fbShare", "[\"https://example.com/b\"]");
        Bundle canceled = new Bundle();
        canceled.putString(NativeProtocol.BRIDGE_ARG_ERROR_TYPE, NativeProtocol.ERROR_USER_CANCELED);
        // The user-canceled error type in the error bundle makes answer reply with
        // RESULT_CANCELED.
        answer(shadowOf(activity).getNextStartedActivityForResult(), null, canceled);
        awaitLog("FBShare", "share be canceled");
    }

    @Test
    public void anEmptyLinkIsRefused() {
        assertEquals("F09 sExpected one non-empty string argument.\n", exec("FBSharing", "fbShare", "[\"\"]"));
    }

    /** Gives the activity the result that FacebookActivity gives for that request. */
    private void answer(IntentForResult dialog, Bundle results, Bundle error) {
        // Reusing the request's own bridge args keeps whatever ties the reply to that request.
        Bundle bridgeArgs = dialog.intent.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_BRIDGE_ARGS);
        bridgeArgs.putBundle(NativeProtocol.BRIDGE_ARG_ERROR_BUNDLE, error);
        // The protocol version is copied from the request, with 0 if the request carried none.
        Intent result = new Intent()
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_VERSION, dialog.intent.getIntExtra(NativeProtocol.EXTRA_PROTOCOL_VERSION, 0))
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_BRIDGE_ARGS, bridgeArgs)
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_RESULTS, results);
        shadowOf(activity).receiveResult(dialog.intent, error == null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
    }
}
