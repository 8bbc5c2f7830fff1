/*
 * Loads, off the main thread, an Event ready for a meeting form, either by reading an existing
 * event for editing or by building a new one with the current user as organizer and a single
 * pending invitee. The constructor picks the mode from the intent: a non-zero "event_id" means
 * editing, and otherwise the invitee extras are kept. loadInBackground first builds or fetches the
 * event and then calls getAvailableSlots, which can set the event's current slot. After that it
 * calls getLocationNames, which reads that slot. mEvent and mDataLoaded are shared with the loader
 * callbacks, so a finished load is delivered again when the loader restarts.
 */
package com.galvotor.loaders;

import android.content.Intent;
import android.support.v4.content.AsyncTaskLoader;

import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.FeatureDTO;
import com.galvotor.api.dto.MeetingParticipantDTO;
import com.galvotor.api.dto.MeetingTimeSlotDTO;
import com.galvotor.api.forms.ScheduleAvailabilityForm;
import com.galvotor.config.Config;
import com.galvotor.db.DbConstants;
import com.galvotor.db.models.Conference;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.EventParticipant;
import com.galvotor.db.models.Exhibitor;
import com.galvotor.db.models.MeetingTimeSlot;
import com.galvotor.db.models.User;
import com.galvotor.util.InterestingConfigChanges;
import com.galvotor.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventLoader extends AsyncTaskLoader<Event> {
	private static final String TAG = "EventLoader";

    private Config mConfig;
    /**
     * Starts as the event passed to the constructor, is replaced by each delivered result, and is
     * set to null when a load fails.
     */
    private Event mEvent;
    /**
     * Stays null when creating a new meeting; getAvailableSlots uses null to tell a new event from
     * an edited one.
     */
    private Long mEventId;
    private Long mInviteeId;
    private String mInviteeName;
    private int mInviteeTypeId;
	/**
	 * Set to true once a load attempt ends, even a failed one, and onStartLoading needs it before
	 * it reuses mEvent.
	 */
	private boolean mDataLoaded;

    public EventLoader(Config config, Intent intent, Event event) {
    	super(config.getContext());
        mConfig = config;

        // getLongExtra returns the 0 default when the extra is absent, so a missing id and an id
        // of 0 both mean a new meeting.
        Long eventId = intent.getLongExtra("event_id", 0L);
        if(eventId == 0L) {
            mInviteeId = intent.getLongExtra("invitee_id", 0L);
            mInviteeName = intent.getStringExtra("invitee_name");
            // An absent type extra makes the invitee a user, so the user branch below looks up the
            // icon.
            mInviteeTypeId = intent.getIntExtra("invitee_type_id", DbConstants.TYPE_USER);
        } else {
            mEventId = eventId;
        }

		mDataLoaded = false;


        // A non-null event passed in skips the build and lookup in loadInBackground, but slots and
        // locations are still recomputed.
        mEvent = event;
    }

	/**
	 * onStartLoading forces a reload when this reports a change in the context's resources.
	 */
	final InterestingConfigChanges mLastConfig = new InterestingConfigChanges();

	@Override
    public Event loadInBackground() {
        try {
            // On a reload mEvent is already set, so only the slot and location steps below run
            // again.
            if(mEvent == null) {
                if(mEventId == null) {
                    mEvent = new Event();
                    ArrayList<EventParticipant> participants = new ArrayList<EventParticipant>();

                    EventParticipant organizer = new EventParticipant();
                    organizer.setId(mConfig.getUserId());
                    organizer.setName(mConfig.getUser().getFullName());
                    organizer.setState("organizer");
                    organizer.setTypeId(DbConstants.TYPE_USER);
                    organizer.setIconUri(mConfig.getUser().icon.uri);
                    participants.add(organizer);

                    EventParticipant invitee = new EventParticipant();
                    invitee.setId(mInviteeId);
                    invitee.setTypeId(mInviteeTypeId);
                    invitee.setName(mInviteeName);
                    invitee.setState("pending");

                    // type 3 is an exhibitor, type 2 an attendee
                    if(mInviteeTypeId == DbConstants.TYPE_EXHIBITOR) {
                        // Invitee types other than 3 and 2 leave the invitee without an icon. The
                        // icon is not one of the exhibitor's own columns, so it is asked for.
                        Exhibitor exhibitor = Exhibitor.findById(mConfig.getDbHelper(), new String[] { "icon_uri" }, mInviteeId);
                        invitee.setIconUri(exhibitor.getIconUri());
                    } else if(mInviteeTypeId == DbConstants.TYPE_USER) {
                        User user = User.findById(mConfig.getDbHelper(), mInviteeId);
                        invitee.setIconUri(user.getIconUri());
                    }

                    participants.add(invitee);
                    mEvent.setParticipants(participants);
                } else {
                    mEvent = Event.findForEditing(mConfig.getDbHelper(), mEventId);
                }
            }

			// This must run before getLocationNames, because getLocationNames returns an empty
			// list unless getAvailableSlots has already set a current slot.
			mEvent.setSlots(getAvailableSlots());
            mEvent.setLocationNamesForEditing(getLocationNames());
		} catch(Exception e) {
			mEvent = null;

			Log.e(TAG, e.toString(), e);
		}

        // Set even after a failure; onStartLoading still reloads then, because mEvent is null.
        mDataLoaded = true;

        return mEvent;
    }

    /**
     * Lists the names of the features the API returns for the current slot's start and finish,
     * optionally limited to the event's location. With no current slot it makes no call and
     * returns an empty list.
     */
    public List<String> getLocationNames() {
        List<String> locationNames = new ArrayList<String>();

        MeetingTimeSlotDTO slot = mEvent.getCurrentSlot();

        if(slot != null) {
            Galvotor galvotor = Galvotor.getInstance(mConfig.getAppConfig().getApiConfig());

            Long locationId = mEvent.getLocationId();
            // A location id of 0 is sent as null.
            if(locationId == 0L) {
                locationId = null;
            }

            List<FeatureDTO> features = galvotor.getService().availableFeatures(slot.start, slot.finish, locationId).body();
            Iterator<FeatureDTO> it = features.iterator();

            while(it.hasNext()) {
                FeatureDTO feature = it.next();
                locationNames.add(feature.name);
            }
        }

        return locationNames;
    }

    /**
     * Returns the local time slots, in the conference time zone or a null zone if there is no
     * conference, minus every slot that matches one returned by the API for this event's
     * participants. It may also pick the event's current slot. For example, with local 9:00, 10:00
     * and 11:00 and an API reply of 10:00, the result is 9:00 and 11:00.
     */
    public List<MeetingTimeSlotDTO> getAvailableSlots() {
        Conference conference = mConfig.getConference();
        String timeZone = null;

        if(conference != null) {
            timeZone = conference.getTimezone();
        }

        List<MeetingTimeSlotDTO> output = MeetingTimeSlot.slots(mConfig.getDbHelper(), timeZone);
        Iterator<MeetingTimeSlotDTO> it;

        // With no local slots, no API call is made and the null or empty list is returned as it
        // is.
        if(output == null || output.isEmpty()) {
            return output;
        }

        List<MeetingParticipantDTO> participants = new ArrayList<MeetingParticipantDTO>();

        // Sends each participant's id, type and state, including the organizer's.
        for(int i = 0; i < mEvent.getParticipants().size(); i++) {
            EventParticipant participant = mEvent.getParticipants().get(i);
            Log.v(TAG, participant.getName());

            MeetingParticipantDTO meetingParticipant = new MeetingParticipantDTO();
            meetingParticipant.id = participant.getId();
            meetingParticipant.type = participant.getType();
            meetingParticipant.state = participant.getState();
            participants.add(meetingParticipant);
        }

        Galvotor api = Galvotor.getInstance(mConfig.getAppConfig().getApiConfig());

        ScheduleAvailabilityForm formData = new ScheduleAvailabilityForm();
        if(mEventId != null) {
            // Sent as an absolute value, so an id of -42 is sent as 42.
            formData.setMeetingId(Math.abs(mEventId));
        }

        formData.setParticipants(participants);

        List<MeetingTimeSlotDTO> availableSlots = api.getService().scheduleAvailability(formData.getBody()).body();

        // clear resolution of minutes and seconds
        if(availableSlots != null) {
            // Runs before the difference loop, so returned slots are compared in their reduced
            // form.
            for (it = availableSlots.iterator(); it.hasNext(); ) {
                it.next().removePrecision();
            }
        }

        // A null or empty API reply removes nothing, so all local slots stay.
        if(availableSlots != null && !availableSlots.isEmpty()) {
            List<MeetingTimeSlotDTO> difference = new ArrayList<MeetingTimeSlotDTO>();

            // difference
            for(it = output.iterator(); it.hasNext();) {
                MeetingTimeSlotDTO slot = it.next();

                boolean match = false;

                Iterator<MeetingTimeSlotDTO> nestedIt;
                for(nestedIt = availableSlots.iterator(); nestedIt.hasNext();) {
                    MeetingTimeSlotDTO comparisonSlot = nestedIt.next();

                    // Each local slot is checked against every returned slot, so the cost grows
                    // with the product of the two list sizes.
                    if(comparisonSlot.match(slot)) {
                        match = true;
                        break;
                    }
                }

                if(!match) {
                    difference.add(slot);
                }
            }

            output = difference;
        }

        // Runs only when the event has no current slot yet and at least one slot is left.
        if(output != null && !output.isEmpty() && mEvent.getCurrentSlot() == null) {
            if(mEventId != null) {
                Iterator<MeetingTimeSlotDTO> nestedIt;
                for (nestedIt = output.iterator(); nestedIt.hasNext(); ) {
                    MeetingTimeSlotDTO slot = nestedIt.next();

                    String start = mEvent.start;
                    String finish = mEvent.finish;

                    // Exact string comparison, so times with different formatting do not match.
                    if (slot.start.equals(start) && slot.finish.equals(finish)) {
                        mEvent.setCurrentSlot(slot);
                        break;
                    }
                }

                if (mEvent.getCurrentSlot() == null) {
                    // If an existing event's own time is not among the free slots, that time is
                    // added to the list so it can still be selected.
                    MeetingTimeSlotDTO slot = new MeetingTimeSlotDTO();
                    slot.start = mEvent.start;
                    slot.finish = mEvent.finish;
                    output.add(slot);
                    mEvent.setCurrentSlot(slot);
                }
            } else {
                // A new meeting defaults to the first remaining slot.
                mEvent.setCurrentSlot(output.get(0));
            }
        }

        return output;
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override public void deliverResult(Event event) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            return;
        }

        // Keeps the delivered event so onStartLoading can hand it out again without reloading.
        mEvent = event;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(mEvent);
        }
    }

    @Override protected void onStartLoading() {
        // Deliver any previously loaded data immediately.
		if (mEvent != null && mDataLoaded) {
			// After a failed load mEvent is null, so nothing is delivered here and forceLoad below
			// runs.
			deliverResult(mEvent);
		}

        // Has something interesting in the configuration changed since we
        // last loaded?
        boolean configChange = mLastConfig.applyNewConfig(getContext().getResources());

        // Has data changed?
        boolean contentChanged = takeContentChanged();

        // Has the data changed since the last time it was loaded?
        if (contentChanged || mEvent == null || !mDataLoaded || configChange) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Only passes the discarded result to the superclass; mEvent is not cleared.
     */
    @Override public void onCanceled(Event result) {
        super.onCanceled(result);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override protected void onReset() {
        // mEvent and mDataLoaded are left as they are, so a restart after reset delivers the
        // cached event right away.
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();
    }
}
