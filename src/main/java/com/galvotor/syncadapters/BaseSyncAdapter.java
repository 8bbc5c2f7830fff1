/*
 * Common entry point for the app's sync adapters. onPerformSync drops periodic runs that come too
 * early and builds a Config for the requested or current conference. It skips conferences that
 * still need their first sync and passes the requested sync type to the subclass's performSync.
 * Failures are logged and counted as I/O errors in the SyncResult rather than thrown.
 */
package com.galvotor.syncadapters;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.galvotor.config.Config;
import com.galvotor.util.Log;

/**
 * Reads the extras of a sync request and hands its sync type to performSync, for the conference
 * the request names or, without one, the account's current conference.
 */
public abstract class BaseSyncAdapter extends AbstractThreadedSyncAdapter {
    private static final String TAG = "BaseSyncAdapter";

    /**
     * None of these may be one of ContentResolver's own extras that addPeriodicSync refuses;
     * a manual request is ContentResolver's own manual sync, which runs even with auto-sync off.
     */
    public static final String CONFERENCE_ID_KEY = "conference_id";
    public static final String MANUAL_SYNC_KEY = ContentResolver.SYNC_EXTRAS_MANUAL;
    public static final String SYNC_TYPE_KEY = "sync_type";
    /**
     * Set together with MIN_SYNC_START_KEY on periodic requests; onPerformSync checks both before
     * doing anything else.
     */
    public static final String PERIODIC_SYNC_KEY = "periodic_sync";
    /**
     * Milliseconds since the epoch, compared with System.currentTimeMillis().
     */
    public static final String MIN_SYNC_START_KEY = "min_sync_start";

    public BaseSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * A periodic run before its MIN_SYNC_START time, and any run before the conference's first
     * sync is done, does nothing.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        // Missing extras read as false and 0, so a request without them is never held back by this
        // check.
        if (extras.getBoolean(PERIODIC_SYNC_KEY)
                && System.currentTimeMillis() < extras.getLong(MIN_SYNC_START_KEY)) {
            return;
        }

        // A conference id in the extras picks that conference; otherwise the Config is built from
        // the context alone.
        Config config = extras.containsKey(CONFERENCE_ID_KEY)
                ? new Config(getContext(), extras.getLong(CONFERENCE_ID_KEY))
                : new Config(getContext());
        Long conferenceId = config.getConferenceId();

        // Returning here records nothing in the sync result, so the run counts as a success rather
        // than an error.
        if (conferenceId == null || config.isFirstSyncRequired(conferenceId)) {
            return;
        }

        try {
            // A request without a sync type passes 0.
            performSync(config, extras.getInt(SYNC_TYPE_KEY));
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            // A non-zero I/O exception count makes the result a soft error, which the sync manager
            // may retry later with back-off.
            syncResult.stats.numIoExceptions++;
        }
    }

    protected abstract void performSync(Config config, int syncType) throws Exception;
}
