/*
 * Registers two periodic syncs of the conference provider for the config's account: sync type 900
 * every 6 hours and sync type 1700 every 2 hours. Any periodic syncs already registered for that
 * authority are removed first.
 */
package com.galvotor.steps;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.PeriodicSync;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.galvotor.config.Config;
import com.galvotor.syncadapters.BaseSyncAdapter;
import com.galvotor.syncadapters.ConferenceSyncAdapter;

public class SetupPeriodicSyncStep extends Step {
    private Config config;

    public SetupPeriodicSyncStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        Account account = config.getAccountWithError();

        // The extras below differ on each run, and Android keeps one periodic sync per set of
        // extras, so the earlier ones are removed first.
        for (PeriodicSync sync : ContentResolver.getPeriodicSyncs(account,
                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider")) {
            ContentResolver.removePeriodicSync(account, sync.authority, sync.extras);
        }

        Bundle args = new Bundle();
        args.putBoolean(BaseSyncAdapter.PERIODIC_SYNC_KEY, true);
        args.putInt(ConferenceSyncAdapter.SYNC_TYPE_KEY, 900);
        // The minimum start time is now plus 10 minutes in epoch milliseconds; for example, built
        // at time T it holds T + 600000.
        args.putLong(BaseSyncAdapter.MIN_SYNC_START_KEY, System.currentTimeMillis() + (10 * DateUtils.MINUTE_IN_MILLIS));

        // set content sync to run every 6 hours
        ContentResolver.addPeriodicSync(
                account,
                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider",
                args,
                21600L);

        // Its sync type differs from the first bundle's, so Android keeps it as a second periodic
        // sync instead of changing the first one's period.
        args = new Bundle();
        args.putBoolean(BaseSyncAdapter.PERIODIC_SYNC_KEY, true);
        args.putInt(ConferenceSyncAdapter.SYNC_TYPE_KEY, 1700);
        args.putLong(BaseSyncAdapter.MIN_SYNC_START_KEY, System.currentTimeMillis() + (10 * DateUtils.MINUTE_IN_MILLIS));

        // set content sync to run every 2 hours
        ContentResolver.addPeriodicSync(
                account,
                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider",
                args,
                7200L);
    }
}
