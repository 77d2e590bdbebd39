package com.syteno.moemoe;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The Cordova activity that Android launches; it loads the page named by config.xml.
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
