package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for JPush's Android SDK, which no registry serves; there is no push server here. init
 * does what the service does once the device is registered: it hands the app this install's
 * registration id through the REGISTRATION broadcast.
 */
public class JPushInterface {
    public static void init(Context context) {
        final Context app = context.getApplicationContext();
        // Made once per install and kept, so later starts get the same id.
        SharedPreferences preferences = app.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String registrationId = preferences.getString("registration_id", null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("registration_id", registrationId).apply();
        }
        final Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION")
                .setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", registrationId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent, app.getPackageName() + ".permission.JPUSH_MESSAGE");
            }
        });
    }
}
