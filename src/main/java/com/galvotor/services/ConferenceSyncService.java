/*
 * Gives the sync manager a binder to one ConferenceSyncAdapter shared by all instances of the
 * service. The lock makes sure only one adapter is ever built.
 */
package com.galvotor.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galvotor.syncadapters.ConferenceSyncAdapter;

/**
 * Hands ConferenceSyncAdapter to Android's sync manager (res/xml/syncadapter.xml). One adapter
 * serves every binding.
 */
public class ConferenceSyncService extends Service {
    private static final Object sSyncAdapterLock = new Object();
    /**
     * Static, so it outlives a single service instance and is built at most once per process.
     */
    private static ConferenceSyncAdapter sSyncAdapter = null;

    @Override
    public void onCreate() {
        // Without the lock, two onCreate calls at once could each see null and build separate
        // adapters.
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new ConferenceSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Android calls onCreate before onBind, so the adapter exists by this point.
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
