/*
 * Drives one native progress dialog from JavaScript actions passed through Cordova. execute routes
 * each action name to a private method that takes the raw argument text, and each method posts a
 * Runnable to the activity's UI thread, so every read and write of the shared static dialog field
 * happens there. init must run first: until it has, the setters and dismiss find no dialog and do
 * nothing. init can also start a timer thread that later closes the dialog it created.
 */
package org.apache.cordova.xydialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class XYDialog extends CordovaPlugin {

    /**
     * Static, so the dialog is shared by every instance of this plugin. It is only touched inside
     * UI-thread runnables, and after dismiss it still holds the closed dialog until the next init
     * replaces it.
     */
    private static ProgressDialog pDialogObj;

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) {
        // While the activity is finishing, any action, known or not, is reported as handled and
        // nothing is done, so no dialog opens on a closing window.
        if (cordova.getActivity().isFinishing()) {
            return true;
        }
        if (action.equals("init")) {
            this.init(args);
        } else if (action.equals("dismiss")) {
            this.dismiss();
        } else if (action.equals("setProgress")) {
            this.setProgress(args);
        } else if (action.equals("setMax")) {
            this.setMax(args);
        } else if (action.equals("setTitle")) {
            this.setTitle(args);
        } else if (action.equals("setMessage")) {
            this.setMessage(args);
        } else if (action.equals("setCancelable")) {
            this.setCancelable(args);
        } else {
            return false;
        }
        // Every known action returns true, and no result is ever sent through callbackContext.
        return true;
    }

    /**
     * Parses rawArgs as a JSON object of options. If it is not valid JSON, neither the dialog nor
     * the timer is created. Absent or unreadable fields fall back to a light device theme, a
     * spinner, cancelable true and an empty title and message.
     */
    private void init(final String rawArgs) {
        // A one-element array lets the anonymous runnables share this slot, so the timer closes
        // this exact dialog and not one that a later init has put in pDialogObj.
        final ProgressDialog[] shown = new ProgressDialog[1]; // the dialog that this init shows

        final Runnable runnable = new Runnable() {
            public void run() {
                // A dialog that is still showing is closed before it is replaced; one already
                // dismissed is simply dropped when the field is overwritten.
                if (pDialogObj != null && pDialogObj.isShowing()) {
                    pDialogObj.dismiss();
                    pDialogObj = null;
                }
                // options
                final JSONObject options;
                try {
                    options = new JSONObject(rawArgs);
                } catch (JSONException e) {
                    return;
                }
                // theme
                int theme = AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
                if (options.has("theme")) {
                    String s = null;
                    // If the value can't be read as a string, s stays null and the light default
                    // theme is kept.
                    try {
                        s = options.getString("theme");
                    } catch (JSONException e) {
                    }
                    // Each name is matched exactly and case-sensitively, so an unknown name such
                    // as "dark" keeps the default.
                    if ("TRADITIONAL".equals(s)) {
                        theme = AlertDialog.THEME_TRADITIONAL;
                    } else if ("DEVICE_DARK".equals(s)) {
                        theme = ProgressDialog.THEME_DEVICE_DEFAULT_DARK;
                    }
                    if ("HOLO_DARK".equals(s)) {
                        theme = AlertDialog.THEME_HOLO_DARK;
                    }
                    if ("HOLO_LIGHT".equals(s)) {
                        theme = AlertDialog.THEME_HOLO_LIGHT;
                    }
                }
                // progressStyle
                int progressStyle = ProgressDialog.STYLE_SPINNER;
                if (options.has("progressStyle")) {
                    String s = "SPINNER";
                    try {
                        s = options.getString("progressStyle");
                    } catch (JSONException e) {
                    }
                    // Any value other than "HORIZONTAL" leaves the spinner; only the horizontal
                    // bar displays the numbers set by setMax and setProgress.
                    if ("HORIZONTAL".equals(s)) {
                        progressStyle = ProgressDialog.STYLE_HORIZONTAL;
                    }
                }
                // cancelable
                boolean cancelable = true;
                if (options.has("cancelable")) {
                    try {
                        cancelable = options.getBoolean("cancelable");
                    } catch (JSONException e) {
                    }
                }
                // title
                String title = "";
                if (options.has("title")) {
                    try {
                        title = options.getString("title");
                    } catch (JSONException e) {
                    }
                }
                // message
                String message = "";
                if (options.has("message")) {
                    try {
                        message = options.getString("message");
                    } catch (JSONException e) {
                    }
                }
                // sets
                pDialogObj = new ProgressDialog(cordova.getActivity(), theme);
                pDialogObj.setProgressStyle(progressStyle);
                pDialogObj.setCancelable(cancelable);
                // Touching outside follows the same flag, so a non-cancelable dialog closes only
                // through dismiss or the autoHide timer.
                pDialogObj.setCanceledOnTouchOutside(cancelable);
                pDialogObj.setTitle(title);
                pDialogObj.setMessage(message);
                pDialogObj.show();
                shown[0] = pDialogObj;
            }
        };
        // The runnable may run after init returns, so the parsing below can happen before the
        // dialog exists.
        this.cordova.getActivity().runOnUiThread(runnable); // 使用上下文会话执行操作.

        // autoHide: after the given delay on a background thread, dismiss this init's dialog on the
        // UI thread, where it already exists
        try {
            final JSONObject options = new JSONObject(rawArgs);
            if (options.has("autoHide")) {
                // The delay is in milliseconds; for example, autoHide 3000 closes the dialog about
                // three seconds after init. A value that getInt can't read as a number throws and
                // is caught, so no timer starts.
                final int sleepTime = options.getInt("autoHide");
                Thread autoThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        cordova.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                shown[0].dismiss();
                            }
                        });
                    }
                });
                autoThread.start();
            }
        } catch (JSONException e) {
        }
    }

    private void dismiss() {
        final Runnable runnable = new Runnable() {
            public void run() {
                if (pDialogObj == null) {
                    return;
                }
                // The field is not cleared, so later setter calls still reach this closed dialog.
                pDialogObj.dismiss();
            }
        };
        cordova.getActivity().runOnUiThread(runnable);
    }

    private void setProgress(final String rawArgs) {
        final Runnable runnable = new Runnable() {
            public void run() {
                // "[]" means no value was passed. Otherwise the raw text is a number, bare or quoted,
                // such as "40"; a decimal is cut to its whole part. Without a dialog it is ignored.
                if (!"[]".equals(rawArgs) && pDialogObj != null) {
                    // For example, the raw text "40.7" in quotes loses its quotes, parses to 40.7
                    // and is cut to 40.
                    int progress = (int) Double.parseDouble(rawArgs.replaceAll("^\"|\"$", ""));
                    pDialogObj.setProgress(progress);
                }
            }
        };
        cordova.getActivity().runOnUiThread(runnable);
    }

    /**
     * Only one quote at each end is removed and escape sequences inside are kept, so the raw text
     * "Wait" in quotes shows as Wait.
     */
    private void setTitle(final String title) {
        final Runnable runnable = new Runnable() {
            public void run() {
                if (pDialogObj == null) {
                    return;
                }
                // strip surrounding JSON quotes
                pDialogObj.setTitle(title.replaceAll("^\"|\"$", ""));
            }
        };
        cordova.getActivity().runOnUiThread(runnable);
    }

    private void setMessage(final String message) {
        final Runnable runnable = new Runnable() {
            public void run() {
                if (pDialogObj == null) {
                    return;
                }
                // strip surrounding JSON quotes
                pDialogObj.setMessage(message.replaceAll("^\"|\"$", ""));
            }
        };
        cordova.getActivity().runOnUiThread(runnable);
    }

    private void setMax(final String max) {
        final Runnable runnable = new Runnable() {
            public void run() {
                if (pDialogObj == null) {
                    return;
                }
                // As in setProgress, "250" becomes 250 and "99.9" becomes 99.
                pDialogObj.setMax((int) Double.parseDouble(max.replaceAll("^\"|\"$", "")));
            }
        };
        cordova.getActivity().runOnUiThread(runnable);
    }

    private void setCancelable(final String rawArgs) {
        final Runnable runnable = new Runnable() {
            public void run() {
                // parseBoolean gives true only for the text true in any letter case; anything
                // else, including "[]" or true wrapped in quotes, gives false.
                boolean cancelable = Boolean.parseBoolean(rawArgs);
                if (pDialogObj == null) {
                    return;
                }
                // Both flags change together, matching how init sets them.
                pDialogObj.setCancelable(cancelable);
                pDialogObj.setCanceledOnTouchOutside(cancelable);
            }
        };
        cordova.getActivity().runOnUiThread(runnable);
    }
}
