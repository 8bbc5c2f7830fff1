/*
 * Maps each integer sync type to one refresh. Model syncs for schedule, exhibitors, contacts and
 * maps run inline, as do the jobs for messages, translations, disabled action types and creatives.
 * Type 1 waits on the core-data task. The notification types and each pending action are queued as
 * background work. The AppConfig and the current time are read once per call and shared by
 * whichever branch runs.
 */
package com.galvotor.syncadapters;

import android.content.Context;
import android.content.Intent;

import com.galvotor.api.utils.DateUtils;
import com.galvotor.asynctasks.SyncCoreDataTask;
import com.galvotor.config.Config;
import com.galvotor.db.AppConfig;
import com.galvotor.db.jobs.SyncCreativesJob;
import com.galvotor.db.jobs.SyncDisabledActionTypesJob;
import com.galvotor.db.jobs.SyncMessagesJob;
import com.galvotor.db.jobs.SyncTranslationsJob;
import com.galvotor.db.models.Action;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.Exhibitor;
import com.galvotor.db.models.User;
import com.galvotor.db.models.ZMap;
import com.galvotor.db.models.ZSyncResult;
import com.galvotor.services.ActionIntentService;
import com.galvotor.services.NotificationSyncService;

import java.util.HashMap;
import java.util.List;

/**
 * The sync adapter of ConferenceProvider's authority. The sync types are the ones GcmIntentService
 * sends for each pushed resource, and the periodic ones of SetupPeriodicSyncStep.
 */
public class ConferenceSyncAdapter extends BaseSyncAdapter {

    public ConferenceSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * The model syncs are asked with the current time, so each fetches what changed since its
     * own last sync. Unknown types do nothing.
     */
    @Override
    protected void performSync(Config config, int syncType) throws Exception {
        AppConfig appConfig = config.getAppConfig();
        String now = DateUtils.getCurrentTime();

        // Types with no case fall out of the switch, including 0 from a request that carries no
        // sync type.
        switch (syncType) {
            case 1: // core data
                // Waits on get() for the task's result, so this sync thread stays busy until the
                // core-data task is done.
                new SyncCoreDataTask(config).execute().get();
                break;
            case 301: // my exhibitors
                Exhibitor.syncMyExhibitors(appConfig, now);
                break;
            case 400: // my schedule (RSVPs)
            // Falls through to 400, so both types are served by one schedule sync.
            case 800: // meetings, which come with my schedule
                Event.syncMySchedule(appConfig, now);
                break;
            case 500: // my contacts, user profiles
                User.syncMyContacts(appConfig, now);
                break;
            case 600: // maps
            // Falls through to 600, so a feature change refreshes the maps as a whole.
            case 601: // map features (locations)
                ZMap.sync(appConfig, now);
                break;
            case 700: // messages
                // Starts from the last updated record time stored for SyncMessagesJob, so only
                // messages after it are asked for.
                new SyncMessagesJob(appConfig, 1,
                        ZSyncResult.getLastUpdatedRecordTime(appConfig, SyncMessagesJob.class)).execute();
                break;
            case 900: // my feed, and the periodic content sync
            case 1300: // my notifications
            case 1400: // notification updates
            case 1500: // notification deletes
                // These four types only queue work for NotificationSyncService with the conference
                // id; the sync returns without waiting for that work to run.
                Intent service = new Intent(getContext(), NotificationSyncService.class);
                service.putExtra(NotificationSyncService.CONFERENCE_ID_KEY, config.getConferenceId());
                NotificationSyncService.enqueueWork(getContext(), service);
                break;
            case 1000: // translations
                new SyncTranslationsJob(appConfig).execute();
                break;
            case 1100: // disabled action types
                new SyncDisabledActionTypesJob(appConfig).execute();
                break;
            case 1200: // banners
                // Uses the same fixed early start time as the start-up ad sync, so all creatives
                // are fetched again.
                new SyncCreativesJob(appConfig, 1, "2002-01-01T00:00:00.000000Z").execute();
                break;
            case 1700: // pending actions, each sent by ActionIntentService
                // An empty parameter map asks for every stored Action; a null result is skipped.
                List<Action> actions = Action.findAllByParams(appConfig.getDbHelper(),
                        new HashMap<String, Object>());
                if (actions != null) {
                    for (Action action : actions) {
                        // One work item is queued per action, each carrying the conference and
                        // action ids, so the service handles them separately; three pending
                        // actions give three queued items.
                        Intent work = new Intent(getContext(), ActionIntentService.class);
                        work.putExtra(ActionIntentService.CONFERENCE_ID_KEY, config.getConferenceId());
                        work.putExtra(ActionIntentService.ACTION_ID_KEY, action.getId());
                        ActionIntentService.enqueueWork(getContext(), work);
                    }
                }
                break;
        }
    }
}
