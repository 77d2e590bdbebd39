package com.lormebex.sdk.bean;

/** Stand-in for the Gump SDK's session key of a signed-in user (see com.lormebex.sdk.GumpSDK). */
public class SessionKey {
    private final String token;

    public SessionKey(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }
}
