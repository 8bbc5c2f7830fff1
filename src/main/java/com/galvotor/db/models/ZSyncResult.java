/*
 * Hand-written row model for sync_results. A job fills an instance during a run and save inserts
 * it as a new row. getLastUpdatedRecordTime reads back the time stored by the newest successful
 * run of a given job class. The projection map turns each bare column name into a table-qualified
 * alias for the query layer.
 */
package com.galvotor.db.models;

import com.galvotor.db.AppConfig;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.jobs.SyncJob;

import java.util.HashMap;
import java.util.Map;

/**
 * One run of a sync job, as a row of the sync_results table. sync_type holds the job's class name.
 */
public class ZSyncResult extends BaseModel {
    public static final String TABLE_NAME = "sync_results";

    public static final String COL_ID = "_id";
    public static final String COL_SYNC_TYPE = "sync_type";
    public static final String COL_DOWNLOAD_COUNT = "download_count";
    public static final String COL_START = "start";
    public static final String COL_FINISH = "finish";
    public static final String COL_LAST_UPDATED_RECORD_TIME = "last_updated_record_time";
    public static final String COL_EXCEPTION = "exception";

    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_SYNC_TYPE,
        COL_DOWNLOAD_COUNT,
        COL_START,
        COL_FINISH,
        COL_LAST_UPDATED_RECORD_TIME,
        COL_EXCEPTION
    };

    /**
     * Maps "start" to "sync_results.start AS start", and the same way for every projected column.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        for (String col : PROJECTION) {
            PROJECTION_MAP.put(col, TABLE_NAME + "." + col + " AS " + col);
        }
    }

    /**
     * Stays 0 until save sets it from the inserted row.
     */
    public long id;
    public String syncType;
    public int downloadCount;
    public String start;
    public String finish;
    public String lastUpdatedRecordTime;
    public String exception;

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getLastUpdatedRecordTime() {
        return lastUpdatedRecordTime;
    }

    public void setLastUpdatedRecordTime(String lastUpdatedRecordTime) {
        this.lastUpdatedRecordTime = lastUpdatedRecordTime;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    /**
     * The last updated record time of the newest run of this job that finished without an
     * exception and recorded a time, or null when there is none (the job never synced).
     */
    public static String getLastUpdatedRecordTime(AppConfig config, Class<? extends SyncJob> jobClass) {
        Map<String, Object> params = new HashMap<String, Object>();
        // getName gives the fully qualified class name, which has to match the stored sync_type,
        // so renaming or moving a job class loses its earlier results.
        params.put("sync_type", jobClass.getName());
        params.put("succeeded", "true");
        // Highest _id first with a limit of 1 picks the most recently inserted run, not the one
        // with the latest finish.
        params.put("order", "sync_results._id DESC");
        params.put("limit", "1");

        DbRowSet rowSet = findByParams(config.getDbHelper(), TABLE_NAME, new String[] {
            COL_LAST_UPDATED_RECORD_TIME }, params);
        if (rowSet == null) {
            return null;
        }

        String time = null;
        // An empty result leaves time null, and cleanup runs in both cases.
        rowSet.moveToFirst();
        if (!rowSet.isAfterLast()) {
            time = rowSet.getString(COL_LAST_UPDATED_RECORD_TIME);
        }
        rowSet.cleanup();
        return time;
    }

    /**
     * Always inserts; calling it twice stores two runs. The id field is not written, so the table
     * assigns one.
     */
    public void save(DbHelper dbHelper) throws Exception {
        ColumnValues values = dbHelper.newColumnValues();
        values.put(COL_SYNC_TYPE, syncType);
        values.put(COL_DOWNLOAD_COUNT, Integer.valueOf(downloadCount));
        values.put(COL_START, start);
        values.put(COL_FINISH, finish);
        values.put(COL_LAST_UPDATED_RECORD_TIME, lastUpdatedRecordTime);
        values.put(COL_EXCEPTION, exception);

        DbOperation operation = DbOperation.newInsert(TABLE_NAME);
        operation.setColumnValues(values);
        id = dbHelper.processInsertOperation(operation);
    }
}
