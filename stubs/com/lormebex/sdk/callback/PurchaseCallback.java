package com.lormebex.sdk.callback;

import com.lormebex.sdk.bean.PurchaseResult;

/** Stand-in for the Gump SDK's callback of a purchase (see com.lormebex.sdk.GumpSDK). */
public interface PurchaseCallback {
    void onPurchaseError(int errorCode, String errorMessage);

    void onPurchaseCanceled();

    void onPurchaseCompleted(PurchaseResult purchaseResult);
}
