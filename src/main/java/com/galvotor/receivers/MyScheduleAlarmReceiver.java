package com.galvotor.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvotor.services.MyScheduleAlarmService;

public class MyScheduleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Boot reschedules and an alarm hands on its own action and data; either is queued for
        // MyScheduleAlarmService rather than done inside onReceive.
        boolean boot = Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction());
        MyScheduleAlarmService.enqueueWork(context, new Intent(boot ? "com.galvotor.mrsspring14.action.RESCHEDULE" : intent.getAction(),
                                                               boot ? null : intent.getData(), context, MyScheduleAlarmService.class));
        setResultCode(Activity.RESULT_OK);
    }
}
