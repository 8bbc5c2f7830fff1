/*
 * Runs as a sticky background Android service that, when the boolean config resource allows it,
 * sets the Gimbal API key from a string resource, registers a place listener and a communication
 * listener, and then starts Gimbal. Place events are only logged. Each non-null communication
 * becomes a system notification, and one with a URL opens whatever intent the subclass returns
 * from getLinkIntent. The listeners are kept in fields so onDestroy can remove the same instances,
 * and each start command broadcasts APPSERVICE_STARTED_ACTION.
 */
package com.galvotor.gimbal.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.gimbal.android.BeaconSighting;
import com.gimbal.android.Communication;
import com.gimbal.android.CommunicationListener;
import com.gimbal.android.CommunicationManager;
import com.gimbal.android.Gimbal;
import com.gimbal.android.PlaceEventListener;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Visit;
import com.galvotor.gimbal.R;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseGalvotorGimbalService extends Service {
    public static final String APPSERVICE_STARTED_ACTION = "appservice_started";

    private static final String TAG = "GalvotorGimbalService";

    private PlaceEventListener placeEventListener;
    private CommunicationListener communicationListener;

    /**
     * Called only for communications whose URL is non-empty. The result must not be null, because
     * setFlags is called on it directly, and setFlags replaces any flags the subclass set.
     */
    public abstract Intent getLinkIntent(String title, String url);

    @Override
    public void onCreate() {
        try {
            // When the flag is false, the method returns before any listener is created or
            // registered, so Gimbal is never started.
            boolean configEnabled = getResources().getBoolean(R.bool.config_gimbal_enabled);
            if (!configEnabled) {
                return;
            }

            // The key is set first, then both listeners are registered, and Gimbal.start() runs
            // last.
            Gimbal.setApiKey(this.getApplication(), getResources().getString(R.string.config_gimbal_api_key));
            setupPlaceManager();
            setupCommunicationManager();
            Gimbal.start();
            Log.v(TAG, "STARTED GIMBAL!!!!!!!!!!!!!!!!!!!!!!!!");
        } catch (RuntimeException e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public void setupPlaceManager() {
        placeEventListener = new PlaceEventListener() {

            @Override
            public void onVisitStart(Visit visit) {
                logEvent(String.format("Start Visit for %s", visit.getPlace().getName()));
            }

            @Override
            public void onVisitEnd(Visit visit) {
                logEvent(String.format("End Visit for %s", visit.getPlace().getName()));
            }

            @Override
            public void onVisitStartWithDelay(Visit visit, int delayTime) {
                logEvent(String.format("On Visit Start With Delay for %s", visit.getPlace().getName()));
            }

            @Override
            public void onBeaconSighting(BeaconSighting sighting, List<Visit> visits) {
                logEvent("onBeaconSighting");
            }

            @Override
            public void locationDetected(Location location) {
                logEvent("onLocationDetected:" + location.toString());
                // Calls the base implementation after logging, so the listener's default handling
                // of the location still runs.
                super.locationDetected(location);
            }
        };

        PlaceManager.getInstance().addListener(placeEventListener);
    }

    public void setupCommunicationManager() {
        communicationListener = new CommunicationListener() {

            @Override
            public Collection<Communication> presentNotificationForCommunications(Collection<Communication> communications, Visit visit) {
                for(Communication communication : communications) {
                    // Null entries are skipped, so each non-null communication posts exactly one
                    // notification.
                    if(communication != null) {
                        logEvent(communication.getDescription());
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(BaseGalvotorGimbalService.this)
                                .setSmallIcon(R.drawable.ic_stat_action_info)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                                .setContentTitle(communication.getTitle())
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(communication.getDescription()))
                                .setContentText(communication.getDescription());

                        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        mBuilder.setAutoCancel(true);

                        // The hash of the identifier is both the notification id and the
                        // PendingIntent request code. A communication with the same identifier
                        // therefore replaces its earlier notification, and FLAG_UPDATE_CURRENT
                        // refreshes the existing pending intent instead of creating another. Two
                        // different identifiers with equal hashes would share an id.
                        int notificationId = communication.getIdentifier().hashCode();

                        if (!TextUtils.isEmpty(communication.getURL())) {
                            Intent gimbalIntent = getLinkIntent(communication.getTitle(), communication.getURL());
                            // Starting an activity from a service context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            gimbalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent pendingIntent = PendingIntent.getActivity(BaseGalvotorGimbalService.this, notificationId, gimbalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            mBuilder.setContentIntent(pendingIntent);
                        }

                        mNotificationManager.notify(notificationId, mBuilder.build());
                    }
                }

                // Returns an empty list instead of the communications that were handled here.
                return Collections.emptyList();
            }

        };

        CommunicationManager.getInstance().addListener(communicationListener);
    }

    private void logEvent(String event) {
        Log.v(TAG, event);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs when it is started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        notifyServiceStarted();
        // With START_STICKY the system may recreate the service after killing it and pass a null
        // intent. That is harmless here, because the intent is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the exact listener instances that the setup methods stored.
        PlaceManager.getInstance().removeListener(placeEventListener);
        CommunicationManager.getInstance().removeListener(communicationListener);
        super.onDestroy();
    }

    private void notifyServiceStarted() {
        sendBroadcast(new Intent(APPSERVICE_STARTED_ACTION));
    }
}
