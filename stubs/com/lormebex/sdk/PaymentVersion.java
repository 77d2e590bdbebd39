package com.lormebex.sdk;

/** Stand-in for the Gump SDK's payment versions (see GumpSDK). */
public enum PaymentVersion {
    V4
}
