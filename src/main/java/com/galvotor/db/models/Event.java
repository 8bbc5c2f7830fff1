/*
 * Extends the event model with fields used when editing an event, plus static helpers that write,
 * delete and sync events. findForEditing loads the event with a simple projection and then fills
 * in its participants and location names. Writes turn DTOs into DbOperations through EventReader
 * and apply them in one batch on the events table. Deletes and syncs end by notifying the app's
 * MyScheduleObserver, when one is set.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.EventDTO;
import com.galvotor.api.dto.MeetingTimeSlotDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.MyScheduleObserver;
import com.galvotor.db.jobs.SyncEventsJob;
import com.galvotor.db.jobs.SyncJob;
import com.galvotor.db.jobs.SyncMyScheduleFromNetworkJob;
import com.galvotor.db.models.gen.BaseEvent;
import com.galvotor.db.querybuilders.EventQueryBuilder;
import com.galvotor.db.querybuilders.ItemRoleQueryBuilder;
import com.galvotor.db.readers.EventReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Event extends BaseEvent {
    public static final List<String> SORT_OPTIONS = new ArrayList<String>();
    static {
        // ORDER BY fragments picked by list position. In the track option, "position IS NULL"
        // evaluates to 0 or 1, so events with a track position sort before those without; the same
        // form puts missing track names last.
        SORT_OPTIONS.add("UPPER(events.start) ASC, UPPER(items.display_value) ASC");
        SORT_OPTIONS.add("UPPER(items.display_value) ASC");
        SORT_OPTIONS.add("tracks.position IS NULL, tracks.position ASC, UPPER(tracks.name) IS NULL, tracks.name ASC, UPPER(items.display_value) ASC");
        SORT_OPTIONS.add("items.updated_on DESC, UPPER(items.display_value) ASC");
    }

    public static final String INVITEE_ID = "invitee_id";
    public static final String INVITEE_NAME = "invitee_name";
    public static final String INVITEE_TYPE_ID = "invitee_type_id";
    public static final String EVENT_ID = "event_id";

    /**
     * These fields change only through their setters. findForEditing fills participants and
     * location names but leaves the date, time and slot fields untouched.
     */
    private String mStartDate;
    private String mStartTime;
    private String mFinishDate;
    private String mFinishTime;
    private List<EventParticipant> mParticipants;
    private List<String> mLocationNamesForEditing;
    private List<MeetingTimeSlotDTO> mSlots;
    private MeetingTimeSlotDTO mCurrentSlot;

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        this.mStartDate = startDate;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getFinishDate() {
        return mFinishDate;
    }

    public void setFinishDate(String finishDate) {
        this.mFinishDate = finishDate;
    }

    public String getFinishTime() {
        return mFinishTime;
    }

    public void setFinishTime(String finishTime) {
        this.mFinishTime = finishTime;
    }

    public List<EventParticipant> getParticipants() {
        return mParticipants;
    }

    public void setParticipants(List<EventParticipant> participants) {
        this.mParticipants = participants;
    }

    public List<String> getLocationNamesForEditing() {
        return mLocationNamesForEditing;
    }

    public void setLocationNamesForEditing(List<String> locationNamesForEditing) {
        this.mLocationNamesForEditing = locationNamesForEditing;
    }

    public List<MeetingTimeSlotDTO> getSlots() {
        return mSlots;
    }

    public void setSlots(List<MeetingTimeSlotDTO> slots) {
        this.mSlots = slots;
    }

    public MeetingTimeSlotDTO getCurrentSlot() {
        return mCurrentSlot;
    }

    public void setCurrentSlot(MeetingTimeSlotDTO currentSlot) {
        this.mCurrentSlot = currentSlot;
    }

    public static Event findForEditing(DbHelper dbHelper, Long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("query_type", EventQueryBuilder.QUERY_TYPE_EVENTS);

        // Returns null when no event has this id, and the participant and location lookups are
        // then skipped.
        Event event = findByParams(dbHelper, EventQueryBuilder.SIMPLE_EVENT_PROJECTION, params);

        if (event != null) {
            event.setParticipants(findParticipants(dbHelper, id));
            event.setLocationNamesForEditing(Feature.getFeatureNames(dbHelper));
        }

        return event;
    }

    public static List<EventParticipant> findParticipants(DbHelper dbHelper, Long id) {
        List<EventParticipant> participants = new ArrayList<EventParticipant>();

        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("source_id", String.valueOf(id));
            params.put("source_type_id", DbConstants.TYPE_EVENT);
            // Selects item roles whose source is this event and whose role id is 6000, using the
            // target-items query type and projection.
            params.put("role_id", 6000);
            params.put("query_type", ItemRoleQueryBuilder.QUERY_TYPE_TARGET_ITEMS);
            List<ItemRole> resultSet = ItemRole.findAllByParams(dbHelper, ItemRoleQueryBuilder.TARGET_ITEMS_PROJECTION, params);

            for (ItemRole row : resultSet) {
                EventParticipant participant = EventParticipant.initFromItemRole(row);
                participants.add(participant);
            }
        } catch (Exception e) {
            // Any error is printed and the list built so far is returned. The result is never null
            // but may be empty or partial.
            e.printStackTrace();
        }

        return participants;
    }

    public static void createOrUpdate(DbHelper dbHelper, EventDTO eventEntry) throws Exception {
        List<EventDTO> entries = new ArrayList<EventDTO>();
        entries.add(eventEntry);
        // Wrapped in a one-element list so a single event takes the same reader and batch path as
        // a list.
        createOrUpdate(dbHelper, entries);
    }

    public static void createOrUpdate(DbHelper dbHelper, List<EventDTO> eventEntries) throws Exception {
        EventReader reader = new EventReader(dbHelper);
        List<DbOperation> eventOperations = reader.parse(eventEntries);
        dbHelper.batchProcess(eventOperations, "events");
    }

    public static void delete(AppConfig appConfig, List<Long> ids) throws Exception {
        List<DbOperation> ops = new ArrayList<DbOperation>();
        for ( Long id : ids) {
            ops.addAll(getDeleteOperations(id));
        }
        DbHelper dbHelper = appConfig.getDbHelper();
        // All deletes go in one batch. The observer is told per id only after the batch returns;
        // if it throws, onRemove is never called.
        dbHelper.batchProcess(ops, "events");

        MyScheduleObserver myScheduleObserver = appConfig.getMyScheduleObserver();
        if (myScheduleObserver != null) {
            for (Long id : ids) {
                myScheduleObserver.onRemove(id);
            }
        }
    }

    public static List<DbOperation> getDeleteOperations(Long id) {
        List<DbOperation> ops = new ArrayList<DbOperation>();
        DbOperation delete = DbOperation.newDelete("events");
        delete.setSelection("_id = ?", id);
        ops.add(delete);
        // Besides the events row, the item rows for this id under the event type are deleted in
        // the same batch.
        ops.addAll(Item.getDeleteOperations(id, DbConstants.TYPE_EVENT));
        return ops;
    }

    public static void sync(AppConfig appConfig, String remoteUpdatedOn) throws Exception {
        String lastUpdatedOn = ZSyncResult.getLastUpdatedRecordTime(appConfig, SyncEventsJob.class);
        int updatedDateComparison = DateUtils.compare(remoteUpdatedOn, lastUpdatedOn);
        // Only an exact comparison result of 1 starts the sync; any other value does nothing, and
        // the observer is not called.
        if (updatedDateComparison == 1) {
            final int SYNC_LIMIT = 10;
            for (int p = 1; p <= SYNC_LIMIT; p++) {
                SyncJob job = new SyncEventsJob(appConfig, p, lastUpdatedOn);
                job.execute();
                // Up to 10 pages are fetched, all using the same lastUpdatedOn. If page 2
                // downloads nothing, pages 3 to 10 are never requested.
                if (job.getDownloadCount() <= 0) {
                    break;
                }
            }
            MyScheduleObserver myScheduleObserver = appConfig.getMyScheduleObserver();
            if (myScheduleObserver != null) {
                // Sent once after all pages rather than once per page. It is skipped if a job
                // throws before the loop ends.
                myScheduleObserver.onUpdateAll();
            }
        }
    }

    public static void syncMySchedule(AppConfig appConfig, String remoteUpdatedOn) throws Exception {
        String lastUpdatedOn = ZSyncResult.getLastUpdatedRecordTime(appConfig, SyncMyScheduleFromNetworkJob.class);
        int updatedDateComparison = DateUtils.compare(remoteUpdatedOn, lastUpdatedOn);
        if (updatedDateComparison == 1) {
            SyncMyScheduleFromNetworkJob job = new SyncMyScheduleFromNetworkJob(appConfig);
            // One job with no paging. The observer is then told to refresh everything.
            job.execute();

            MyScheduleObserver myScheduleObserver = appConfig.getMyScheduleObserver();
            if (myScheduleObserver != null) {
                myScheduleObserver.onUpdateAll();
            }
        }
    }
}
