package com.lormebex.sdk.callback;

import com.lormebex.sdk.bean.GumpUser;

/** Stand-in for the Gump SDK's listener of sign-in state (see com.lormebex.sdk.GumpSDK). */
public interface LoginStateListener {
    void onLogout();

    void onPermissionDenied(String[] permissions);

    void onLoginSuccess(GumpUser user);

    void onLoginFailed(int errorCode, String errorMessage);

    void onLoginCanceled();
}
