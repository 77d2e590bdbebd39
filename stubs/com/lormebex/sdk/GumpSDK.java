package com.lormebex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.bean.PurchaseResult;
import com.lormebex.sdk.callback.InitializeCallback;
import com.lormebex.sdk.callback.LoginStateListener;
import com.lormebex.sdk.callback.PurchaseCallback;
import com.lormebex.sdk.callback.ResultCallback;

/**
 * Stand-in for the Gump sign-in and billing SDK; there is no Gump service here. Nobody can sign in
 * and nothing is paid: start answers a failed login and every purchase is unpaid, unless a test's
 * own call (setNextLogin, setNextPurchase, setUseCoPay) sets the next outcome.
 */
public class GumpSDK {
    private static final Settings settings = new Settings();
    private static LoginStateListener userStateListener;
    private static GumpUser nextUser;
    private static boolean nextLoginCanceled;
    private static PurchaseResult nextPurchase;
    private static boolean nextPurchaseCanceled;
    private static boolean useCoPay;
    /** What the last pay or iap call was asked; userid is null for iap. */
    public static Bundle lastPurchase;
    public static String lastPurchaseUserId;

    public static class Settings {
        private PaymentVersion paymentVersion;
        private int thirdSupport;
        private boolean enableGuest = true;

        public void setPaymentVersion(PaymentVersion paymentVersion) {
            this.paymentVersion = paymentVersion;
        }

        /** Each third-party sign-in is a flag; they add up. */
        public void requestThirdSupport(int flag) {
            this.thirdSupport |= flag;
        }

        public void setEnableGuest(boolean enableGuest) {
            this.enableGuest = enableGuest;
        }

        public PaymentVersion getPaymentVersion() {
            return this.paymentVersion;
        }

        public int getThirdSupport() {
            return this.thirdSupport;
        }

        public boolean isEnableGuest() {
            return this.enableGuest;
        }
    }

    public static Settings getSettings() {
        return settings;
    }

    public static void init(Activity activity, String appId, String appKey, String partner, InitializeCallback callback) {
        boolean complete = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(partner);
        callback.initComplete(complete ? 0 : 1);
    }

    public static void setUserStateListener(LoginStateListener listener) {
        userStateListener = listener;
    }

    public static void start(Activity activity) {
        GumpUser user = nextUser;
        boolean canceled = nextLoginCanceled;
        setNextLogin(null, false);
        if (canceled) {
            userStateListener.onLoginCanceled();
        } else if (user != null) {
            userStateListener.onLoginSuccess(user);
        } else {
            userStateListener.onLoginFailed(1, "No sign-in service here");
        }
    }

    public static void logout(Activity activity) {
        Log.i("GumpSDK", "logout");
        if (userStateListener != null) {
            userStateListener.onLogout();
        }
    }

    public static void shouldUseCoPay(Activity activity, String serverId, String roleId, ResultCallback callback) {
        callback.onResult(useCoPay);
    }

    public static void pay(Activity activity, Bundle bundle, String userid, PurchaseCallback callback) {
        lastPurchase = bundle;
        lastPurchaseUserId = userid;
        answerPurchase(callback);
    }

    public static void iap(Activity activity, Bundle bundle, PurchaseCallback callback) {
        pay(activity, bundle, null, callback);
    }

    /** Test hook: the next start signs this user in, or is canceled. */
    public static void setNextLogin(GumpUser user, boolean canceled) {
        nextUser = user;
        nextLoginCanceled = canceled;
    }

    /** Test hook: the next purchase completes with this result, or is canceled. */
    public static void setNextPurchase(PurchaseResult result, boolean canceled) {
        nextPurchase = result;
        nextPurchaseCanceled = canceled;
    }

    /** Test hook: what shouldUseCoPay answers. */
    public static void setUseCoPay(boolean coPay) {
        useCoPay = coPay;
    }

    private static void answerPurchase(PurchaseCallback callback) {
        PurchaseResult result = nextPurchase;
        boolean canceled = nextPurchaseCanceled;
        setNextPurchase(null, false);
        if (canceled) {
            callback.onPurchaseCanceled();
        } else if (result != null) {
            callback.onPurchaseCompleted(result);
        } else {
            callback.onPurchaseError(2, "Not paid: no billing service here");
        }
    }
}
