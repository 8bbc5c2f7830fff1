package com.galvotor.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvotor.services.MyScheduleAlarmService;

public class MyScheduleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Rescheduling is handed to MyScheduleAlarmService as queued work rather than done inside
        // onReceive.
        MyScheduleAlarmService.enqueueWork(context, new Intent("com.galvotor.mrsspring14.action.RESCHEDULE", null,
                                                               context, MyScheduleAlarmService.class));
        setResultCode(Activity.RESULT_OK);
    }
}
