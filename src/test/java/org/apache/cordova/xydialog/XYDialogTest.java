/*
 * Drives the XYDialog plugin through AppTest.exec and inspects the ProgressDialog it shows with
 * Robolectric's shadows. init builds and shows a dialog from a JSON options object and closes any
 * dialog still shown. The other actions change or close that dialog and queue nothing for the
 * page. The tests also cover an autoHide timer that closes only its own init's dialog, calls made
 * off the main thread, and an activity that is finishing.
 */
package org.apache.cordova.xydialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import com.syteno.moemoe.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

/** The progress dialog that the page shows, changes and closes. */
public class XYDialogTest extends AppTest {
    @Test
    public void initShowsTheDialogOfItsOptions() {
        exec("XYDialog", "init", "{\"title\":\"T\",\"message\":\"M\",\"progressStyle\":\"HORIZONTAL\",\"cancelable\":false,\"theme\":\"HOLO_DARK\"}");
        ProgressDialog first = latest();
        // The dialog is shown with title T and message M, in horizontal style, and can be canceled
        // neither by back nor by an outside touch.
        assertEquals("true T M 1 false false", describe(first));
        // A dialog built with the expected theme gives its resolved resource id, so no id is
        // written here.
        assertEquals(themeOf(new ProgressDialog(activity, AlertDialog.THEME_HOLO_DARK)), themeOf(first));
        // A second init closes the shown dialog first; no options give the light spinner, cancelable.
        exec("XYDialog", "init", "{}");
        assertFalse(first.isShowing());
        // Empty title and message, spinner style 0, and cancelable both ways.
        assertEquals("true   0 true true", describe(latest()));
        assertEquals(themeOf(new ProgressDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)), themeOf(latest()));
    }

    @Test
    public void malformedOptionsShowNoDialogAndAutoHideClosesIt() throws InterruptedException {
        exec("XYDialog", "init", "not json");
        assertNull(ShadowDialog.getLatestDialog());
        exec("XYDialog", "init", "{\"autoHide\":100}");
        // Polls for up to five seconds, idling the main looper each time so the timer's posted
        // work can run.
        for (int i = 0; i < 50 && latest().isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(latest().isShowing());
        // An earlier init's timer closes its own dialog, not the one shown after it.
        exec("XYDialog", "init", "{\"autoHide\":100}");
        exec("XYDialog", "init", "{}");
        // This wait is long enough for the first init's timer to fire, yet the second init's
        // dialog stays shown.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latest().isShowing());
    }

    @Test
    public void theActionsChangeOrCloseTheShownDialog() throws Exception {
        // pDialogObj is static, so it is cleared to start with no dialog left over from an earlier
        // test.
        field(XYDialog.class, "pDialogObj").set(null, null);
        for (String action : new String[] {"dismiss", "setProgress", "setMax", "setTitle", "setMessage", "setCancelable"}) {
            // Each action without a dialog queues nothing for the page.
            assertEquals(action + " before init", "", exec("XYDialog", action, "40"));
        }
        // From the bridge's own thread, a dismiss right after the first init closes what that init shows.
        Thread page = new Thread(() -> {
            plugins.exec("XYDialog", "init", "first", "{}");
            plugins.exec("XYDialog", "dismiss", "then", "[]");
        });
        page.start();
        page.join();
        // Their UI work runs when the main looper idles; the dialog ends closed, so the dismiss
        // came after the show.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(latest().isShowing());
        exec("XYDialog", "init", "{\"progressStyle\":\"HORIZONTAL\"}");
        exec("XYDialog", "setProgress", "40");
        assertEquals(40, latest().getProgress());
        exec("XYDialog", "setProgress", "\"45\"");
        // The string "45" was taken as a number, and the fractional max is cut to 90.
        exec("XYDialog", "setMax", "90.5");
        assertEquals("45 of 90", latest().getProgress() + " of " + latest().getMax());
        // Max goes up before progress 150 is set, since ProgressDialog keeps progress within the
        // current max of 90.
        exec("XYDialog", "setMax", "200");
        exec("XYDialog", "setProgress", "150");
        assertEquals("150 of 200", latest().getProgress() + " of " + latest().getMax());
        exec("XYDialog", "setTitle", "\"New title\"");
        exec("XYDialog", "setMessage", "\"New message\"");
        // setCancelable sets both back-key and outside-touch cancel, as describe's last two fields
        // show.
        exec("XYDialog", "setCancelable", "false");
        assertEquals("true New title New message 1 false false", describe(latest()));
        exec("XYDialog", "setCancelable", "true");
        assertEquals("true New title New message 1 true true", describe(latest()));
        exec("XYDialog", "dismiss", "[]");
        assertFalse(latest().isShowing());
    }

    @Test
    public void nothingIsDoneWhileTheActivityIsFinishing() {
        // Once finish is called, init shows no dialog and queues nothing for the page.
        activity.finish();
        assertEquals("", exec("XYDialog", "init", "{}"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static ProgressDialog latest() {
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    /** Showing, title, message, progress style (0 spinner, 1 horizontal), cancelable by back and by outside touch. */
    private static String describe(ProgressDialog dialog) {
        ShadowProgressDialog shown = shadowOf(dialog);
        return dialog.isShowing() + " " + shown.getTitle() + " " + shown.getMessage() + " " + shown.getProgressStyle()
                + " " + shown.isCancelable() + " " + shown.isCancelableOnTouchOutside();
    }

    /**
     * The dialog's context is the ContextThemeWrapper that carries its theme.
     */
    private static int themeOf(ProgressDialog dialog) {
        return ((ContextThemeWrapper) dialog.getContext()).getThemeResId();
    }
}
