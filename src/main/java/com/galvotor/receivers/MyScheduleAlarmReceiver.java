package com.galvotor.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvotor.services.MyScheduleAlarmService;

public class MyScheduleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An event alarm (EVENT_STARTING or EVENT_FINISHED with the event's URI) is handed on as
        // it is; anything else, such as boot, has MyScheduleAlarmService reschedule the alarms.
        // Either is queued work rather than done inside onReceive.
        if (intent.getData() != null) {
            MyScheduleAlarmService.enqueueWork(context, new Intent(intent.getAction(), intent.getData(),
                                                                   context, MyScheduleAlarmService.class));
        } else {
            MyScheduleAlarmService.enqueueWork(context, new Intent("com.galvotor.mrsspring14.action.RESCHEDULE", null,
                                                                   context, MyScheduleAlarmService.class));
        }
        setResultCode(Activity.RESULT_OK);
    }
}
