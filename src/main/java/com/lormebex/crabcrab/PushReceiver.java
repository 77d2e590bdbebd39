/*
 * Logs the JPush registration ID from each received broadcast's extras under the PUSH tag.
 */
package com.lormebex.crabcrab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getExtras().getString("cn.jpush.android.REGISTRATION_ID");
        Log.i("PUSH", "deviceId:" + regId);
    }
}
