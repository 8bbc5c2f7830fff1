/*
 * Notification setting model that writes settings in batches from DTOs. It runs the settings sync
 * job only when the server reports newer data, and it tests whether any row matches given column
 * parameters.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.NotificationSettingDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbHelper;
import com.galvotor.db.jobs.SyncNotificationSettingsJob;
import com.galvotor.db.models.gen.BaseNotificationSetting;
import com.galvotor.db.readers.NotificationSettingReader;

import java.util.List;
import java.util.Map;

public class NotificationSetting extends BaseNotificationSetting {
    public static final String PUSH_DELIVERY = "Deliveries::PushNotification";

    public static void createOrUpdate(DbHelper h, List<NotificationSettingDTO> dtoList) throws Exception {
        batchProcess(h, new NotificationSettingReader(h).parse(dtoList));
    }

    public static void sync(AppConfig cfg, String remoteUpdatedOn) throws Exception {
        String dbUpdatedOn = ZSyncResult.getLastUpdatedRecordTime(cfg, SyncNotificationSettingsJob.class);
        // A compare result of 1 is taken to mean the remote time is newer than the last stored
        // record time for this job; any other result skips the job.
        if (DateUtils.compare(remoteUpdatedOn, dbUpdatedOn) == 1) {
            new SyncNotificationSettingsJob(cfg).execute();
        }
    }

    public static boolean doesExist(DbHelper h, Map<String, Object> params) {
        return findByParams(h, params) != null;
    }
}
