/*
 * Takes each incoming push broadcast and hands it straight to GcmIntentService, so no work runs in
 * the receiver.
 */
package com.galvotor.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.galvotor.services.GcmIntentService;

/**
 * Receives GCM pushes and hands each one to GcmIntentService as queued work, which holds its own
 * wake lock while the message is handled.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GcmIntentService.enqueueWork(context, intent);
        // Reports success to the ordered broadcast, since the message has been handed on.
        setResultCode(Activity.RESULT_OK);
    }
}
