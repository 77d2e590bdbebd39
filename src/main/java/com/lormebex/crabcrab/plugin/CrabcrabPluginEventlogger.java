/*
 * Cordova plugin that sends two app events from JavaScript to both AppsFlyer and the Facebook app
 * events logger. execute matches the action name, calls the private logger for it, and reports
 * success to the caller. Any other action returns false so that Cordova treats it as unknown.
 */
package com.lormebex.crabcrab.plugin;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CrabcrabPluginEventlogger extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("logRegister")) {
            logRegister();
            callbackContext.success();
            return true;
        } else if (action.equals("logPurchase")) {
            // args[0] is the amount and args[1] the currency code. A missing or mistyped argument
            // makes getDouble or getString throw JSONException out of execute, and no success is
            // sent.
            logPurchase(args.getDouble(0), args.getString(1));
            callbackContext.success();
            return true;
        } else {
            return false;
        }
    }

    private void logRegister() {
        Log.d("eventLogger", "register");
        // The same registration event goes to AppsFlyer with no extra parameters and then to
        // Facebook under its own event name.
        AppsFlyerLib.getInstance().trackEvent(this.cordova.getContext(), "af_complete_registration", null);
        AppEventsLogger.newLogger(this.cordova.getActivity()).logEvent("fb_mobile_complete_registration", null);
    }

    private void logPurchase(double value, String currency) {
        Log.d("eventLogger", "purchase:" + value + "," + currency);
        Map<String, Object> param = new HashMap<>();
        param.put("af_revenue", value);
        param.put("af_currency", currency);
        AppsFlyerLib.getInstance().trackEvent(this.cordova.getContext(), "af_purchase", param);
        // Currency.getInstance accepts only ISO 4217 codes such as "USD"; any other code throws
        // IllegalArgumentException after the AppsFlyer event has already been sent.
        AppEventsLogger.newLogger(this.cordova.getActivity()).logPurchase(new BigDecimal(value), Currency.getInstance(currency));
    }
}
