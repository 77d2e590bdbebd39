package com.lormebex.sdk.callback;

/** Stand-in for the Gump SDK's callback of a yes-or-no answer (see com.lormebex.sdk.GumpSDK). */
public interface ResultCallback {
    void onResult(boolean result);
}
