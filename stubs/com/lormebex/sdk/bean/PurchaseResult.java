package com.lormebex.sdk.bean;

/** Stand-in for the Gump SDK's result of a completed purchase (see com.lormebex.sdk.GumpSDK). */
public class PurchaseResult {
}
