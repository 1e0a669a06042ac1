/*
 * Runs on the IntentService worker thread, so the blocking token fetch stays off the main thread.
 * The token goes out in the DEVICE_TOKEN extra of a local broadcast, which reaches only receivers
 * in this process; on an IOException only a debug line is logged and no broadcast is sent.
 */
package com.garratia.kazyon.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Asks the push service for this install's token and hands it to MainActivity as the local
 * broadcast DEVICE_TOKEN_RECIEVED_EVENT.
 */
public class MyRegistrationIntentService extends IntentService {

    private static final String SENDER_ID = "sender";
    private static final String SCOPE = "GCM";

    public MyRegistrationIntentService() {
        super("MyRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(SENDER_ID, SCOPE);
            Intent tokenIntent = new Intent("DEVICE_TOKEN_RECIEVED_EVENT");
            tokenIntent.putExtra("DEVICE_TOKEN", token);
            LocalBroadcastManager.getInstance(this).sendBroadcast(tokenIntent);
        } catch (IOException e) {
            Log.d("com.gcm", "no device token " + e);
        }
    }
}
