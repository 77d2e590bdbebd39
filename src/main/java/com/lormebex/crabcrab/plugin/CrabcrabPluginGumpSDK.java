/*
 * Cordova plugin that connects JavaScript to the GumpSDK for init, login, logout and payment. Init
 * replies on its own callback. Login and purchase outcomes go to callbacks that JavaScript
 * registers beforehand with setUserStateListener and setPayStateListener, which are held in static
 * fields and kept open for every later event. A pay request first asks the SDK which flow to use
 * for the given server and role, then builds a Bundle and calls either iap or pay. If no listener
 * is registered, its outcomes are dropped.
 */
package com.lormebex.crabcrab.plugin;

import android.os.Bundle;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.PaymentVersion;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.bean.PurchaseResult;
import com.lormebex.sdk.callback.InitializeCallback;
import com.lormebex.sdk.callback.LoginStateListener;
import com.lormebex.sdk.callback.PurchaseCallback;
import com.lormebex.sdk.callback.ResultCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CrabcrabPluginGumpSDK extends CordovaPlugin {
    /**
     * Static, so it is shared by all instances of this plugin. Each setPayStateListener call
     * replaces the stored callback, and the older callback gets no further results.
     */
    private static CallbackContext payStateListenerCallbackContext = null;
    /**
     * Same rules as the pay listener, but it is used for login outcomes.
     */
    private static CallbackContext userStateListenerCallbackContext = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("init".equals(action)) {
            init(args.getString(0), args.getString(1), args.getString(2), callbackContext);
            return true;
        } else if ("setUserStateListener".equals(action)) {
            // No result is sent here, so the JavaScript callback stays pending until
            // callUserStateListener delivers login outcomes to it.
            userStateListenerCallbackContext = callbackContext;
            return true;
        } else if ("login".equals(action)) {
            login(callbackContext);
            return true;
        } else if ("setPayStateListener".equals(action)) {
            payStateListenerCallbackContext = callbackContext;
            return true;
        } else if ("pay".equals(action)) {
            // Argument order is nick, product, amount, extraInfo, serverId, roleId, token, userid.
            // A missing index throws JSONException before any SDK call is made.
            adjudgeAndPay(args.getString(0), args.getString(1), args.getDouble(2), args.getString(3), args.getString(4), args.getString(5), args.getString(6), args.getString(7), callbackContext);
            return true;
        } else if ("logout".equals(action)) {
            // Logout sends no result back, so the JavaScript callback is never answered.
            GumpSDK.logout(this.cordova.getActivity());
            return true;
        } else {
            // Unknown actions both report "error" and return false.
            callbackContext.error("error");
            return false;
        }
    }

    private void init(String appId, String appKey, String partner, final CallbackContext callbackContext) {
        // These SDK settings are written again on every init action, ahead of the GumpSDK.init
        // call.
        GumpSDK.getSettings().setPaymentVersion(PaymentVersion.V4);
        GumpSDK.getSettings().requestThirdSupport(1);
        GumpSDK.getSettings().requestThirdSupport(8);
        GumpSDK.getSettings().requestThirdSupport(16);
        GumpSDK.getSettings().setEnableGuest(false);
        GumpSDK.init(this.cordova.getActivity(), appId, appKey, partner, new InitializeCallback() {
            @Override
            public void initComplete(int code) {
                // The int code is sent as a decimal string, for example 0 becomes "0". This
                // one-shot success closes the init callback.
                callbackContext.success(code + "");
            }
        });
    }

    private void login(CallbackContext callbackContext) {
        // The onLogout and onPermissionDenied events are ignored. Only the three login outcomes
        // reach JavaScript, each as a JSON string.
        GumpSDK.setUserStateListener(new LoginStateListener() {
            @Override
            public void onLogout() {
            }

            @Override
            public void onPermissionDenied(String[] permissions) {
            }

            @Override
            public void onLoginSuccess(GumpUser user) {
                Response response = new Response();
                response.put("result", "success");
                response.put("userid", user.getUid());
                response.put("token", user.getSessionKey().getToken());
                // The JSON string looks like {"result":"success","userid":…,"token":…}. It is
                // dropped if setUserStateListener was never called.
                callUserStateListener(response.toString());
            }

            @Override
            public void onLoginFailed(int errorCode, String errorMessage) {
                Response response = new Response();
                response.put("result", "failure");
                // The code is stored as a JSON number, not a string.
                response.put("code", errorCode);
                response.put("msg", errorMessage);
                callUserStateListener(response.toString());
            }

            @Override
            public void onLoginCanceled() {
                Response response = new Response();
                response.put("result", "cancel");
                callUserStateListener(response.toString());
            }
        });
        // The listener is set before start, so the outcome of this login attempt is delivered to
        // it.
        GumpSDK.start(this.cordova.getActivity());
    }

    // The SDK decides per server/role whether the purchase goes through iap or its own pay flow
    private void adjudgeAndPay(final String nick, final String product, final double amount, final String extraInfo, final String serverId, final String roleId, final String token, final String userid, final CallbackContext callbackContext) {
        // The decision arrives asynchronously. Nothing is bought until onResult runs, and execute
        // has already returned by then.
        GumpSDK.shouldUseCoPay(this.cordova.getActivity(), serverId, roleId, new ResultCallback() {
            @Override
            public void onResult(boolean useCoPay) {
                // A true result goes through iap without the user id; false goes through pay,
                // which also passes userid.
                if (useCoPay) {
                    iap(nick, product, amount, extraInfo, serverId, roleId, token, userid, callbackContext);
                } else {
                    pay(nick, product, amount, extraInfo, serverId, roleId, token, userid, callbackContext);
                }
            }
        });
    }

    private void pay(String nick, String product, double amount, String extraInfo, String serverId, String roleId, String token, String userid, CallbackContext callbackContext) {
        Bundle bundle = new Bundle();
        bundle.putString("nick", nick);
        bundle.putString("product", product);
        // The double amount is narrowed to float, so only about seven significant digits are kept.
        bundle.putFloat("amount", (float) amount);
        bundle.putString("extraInfo", extraInfo);
        bundle.putString("serverId", serverId);
        bundle.putString("roleId", roleId);
        // The pay flow fixes the currency to USD, whereas iap sends an empty currency.
        bundle.putString("currency", "USD");
        bundle.putString("sessionKey", token);
        GumpSDK.pay(this.cordova.getActivity(), bundle, userid, new PurchaseCallback() {
            @Override
            public void onPurchaseError(int errorCode, String errorMessage) {
                // The error code and message are not passed on; JavaScript receives only the plain
                // string "failure".
                callPayStateListener("failure");
            }

            @Override
            public void onPurchaseCanceled() {
                callPayStateListener("cancel");
            }

            @Override
            public void onPurchaseCompleted(PurchaseResult purchaseResult) {
                callPayStateListener("success");
            }
        });
    }

    private void iap(String nick, String product, double amount, String extraInfo, String serverId, String roleId, String token, String userid, CallbackContext callbackContext) {
        Bundle bundle = new Bundle();
        bundle.putString("nick", nick);
        bundle.putString("product", product);
        bundle.putFloat("amount", (float) amount);
        bundle.putString("extraInfo", extraInfo);
        bundle.putString("serverId", serverId);
        bundle.putString("roleId", roleId);
        bundle.putString("currency", "");
        bundle.putString("sessionKey", token);
        // Uses the same bundle keys as pay, apart from currency, and reports the same three
        // strings, so JavaScript cannot tell which flow ran.
        GumpSDK.iap(this.cordova.getActivity(), bundle, new PurchaseCallback() {
            @Override
            public void onPurchaseError(int errorCode, String errorMessage) {
                callPayStateListener("failure");
            }

            @Override
            public void onPurchaseCanceled() {
                callPayStateListener("cancel");
            }

            @Override
            public void onPurchaseCompleted(PurchaseResult purchaseResult) {
                callPayStateListener("success");
            }
        });
    }

    /**
     * setKeepCallback(true) keeps the stored JavaScript callback open, so it receives every later
     * login event rather than only the first.
     */
    private static void callUserStateListener(String message) {
        if (userStateListenerCallbackContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, message);
            result.setKeepCallback(true);
            userStateListenerCallbackContext.sendPluginResult(result);
        }
    }

    /**
     * Kept open in the same way, so each purchase outcome reaches the same JavaScript callback.
     */
    private static void callPayStateListener(String message) {
        if (payStateListenerCallbackContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, message);
            result.setKeepCallback(true);
            payStateListenerCallbackContext.sendPluginResult(result);
        }
    }
}
