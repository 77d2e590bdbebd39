package com.lormebex.sdk.callback;

/** Stand-in for the Gump SDK's callback of init (see com.lormebex.sdk.GumpSDK). */
public interface InitializeCallback {
    void initComplete(int code);
}
