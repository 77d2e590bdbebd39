package com.lormebex.sdk.bean;

/** Stand-in for the Gump SDK's signed-in user (see com.lormebex.sdk.GumpSDK). */
public class GumpUser {
    private final String uid;
    private final SessionKey sessionKey;

    public GumpUser(String uid, SessionKey sessionKey) {
        this.uid = uid;
        this.sessionKey = sessionKey;
    }

    public String getUid() {
        return this.uid;
    }

    public SessionKey getSessionKey() {
        return this.sessionKey;
    }
}
