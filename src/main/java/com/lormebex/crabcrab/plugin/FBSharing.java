/*
 * Cordova plugin that opens the Facebook share dialog for a link passed from JavaScript. A
 * CallbackManager is created once in pluginInitialize and registered with each dialog.
 * onActivityResult passes activity results to that manager so the registered share callback fires.
 * Share outcomes are only logged, and the JavaScript caller gets its reply as soon as the dialog
 * is requested.
 */
package com.lormebex.crabcrab.plugin;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class FBSharing extends CordovaPlugin {
    /**
     * Shared by every dialog this plugin opens; it is the object that onActivityResult forwards
     * results to.
     */
    public CallbackManager callbackManager;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // Created here rather than per share, so every registration and every forwarded result use
        // the same manager.
        this.callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("fbShare")) {
            share(args.getString(0), callbackContext);
            return true;
        }
        return false;
    }

    private void share(String imageUrl, CallbackContext callbackContext) {
        // A null or empty argument skips the dialog and falls through to the error reply below.
        if (imageUrl != null && imageUrl.length() > 0) {
            // When the dialog cannot show link content, nothing opens but success is still
            // reported.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                Log.i("FBShare", "image Url:" + imageUrl);
                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(imageUrl)).build();
                ShareDialog shareDialog = new ShareDialog(this.cordova.getActivity());
                shareDialog.registerCallback(this.callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.i("FBShare", "Shared success " + result.getPostId());
                    }

                    @Override
                    public void onCancel() {
                        Log.i("FBShare", "share be canceled");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        e.printStackTrace();
                    }
                });
                // Without this, the share dialog's result would not reach onActivityResult; Cordova
                // forgets it after one result, so each share registers again.
                this.cordova.setActivityResultCallback(this);
                shareDialog.show(shareLinkContent);
            }
            // Success is sent right after show, before the user acts. It means the request was
            // handled, not that anything was posted.
            callbackContext.success("Success");
            return;
        }
        // Reached only for a null or empty string. A missing argument already throws JSONException
        // in execute.
        callbackContext.error("Expected one non-empty string argument.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Hands the result to the CallbackManager, which calls onSuccess, onCancel or onError on
        // the share callback registered with it.
        this.callbackManager.onActivityResult(requestCode, resultCode, intent);
    }
}
