/*
 * Merges two kinds of schedule entry into one id list and one batch. Event ids pass through
 * unchanged, while MeetingReader turns each meeting into operations and the meeting is listed
 * under its negated id. MyItemReader then builds the my_items operations from the combined list,
 * and a single batchProcess call applies everything.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.MeetingDTO;
import com.galvotor.api.dto.MyScheduleDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.readers.MeetingReader;
import com.galvotor.db.readers.MyItemReader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Replaces the user's schedule: the events they added and their meetings, which are stored as
 * events under the negated meeting id (my_items of type 4 for both).
 */
public class SyncMyScheduleFromNetworkJob extends SyncJob {
  public SyncMyScheduleFromNetworkJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<MyScheduleDTO> response = getService().mySchedule();
    MyScheduleDTO schedule = response.body();

    // An empty schedule may come without its lists.
    List<MeetingDTO> meetings = schedule.meetings == null ? new ArrayList<MeetingDTO>()
        : schedule.meetings;
    List<Long> ids = new ArrayList<>();
    if (schedule.eventIds != null) {
      ids.addAll(schedule.eventIds);
    }
    for (MeetingDTO meeting : meetings) {
      // Negating keeps meeting ids apart from event ids in the shared list; for example, meeting
      // 15 is listed as -15, beside event 15 if both exist.
      ids.add(-1L * meeting.id);
    }

    DbHelper h = getConfig().getDbHelper();
    // The meeting operations come first in the list, then the my_items ones.
    List<DbOperation> operations = new MeetingReader(h).parse(meetings);
    operations.addAll(new MyItemReader(h).parse(DbConstants.TYPE_EVENT, ids));
    h.batchProcess(operations, "events", "items", "my_items");
    // The count covers events and meetings together.
    mSyncResult.setDownloadCount(ids.size());
    mSyncResult.setLastUpdatedRecordTime(DateUtils.getCurrentTime());
  }
}
