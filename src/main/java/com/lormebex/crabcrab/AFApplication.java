/*
 * Sets up AppsFlyer attribution tracking and then JPush when the application process starts,
 * before any activity runs.
 */
package com.lormebex.crabcrab;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AFApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // All four attribution callbacks are empty, so conversion and attribution results are
        // received and then dropped.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };
        // Init registers the listener and context first; startTracking then begins tracking for
        // this application.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
        JPushInterface.init(this);
    }
}
