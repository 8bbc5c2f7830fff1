/*
 * Maps rows of the surveys table to Survey objects and describes its schema for SQL. Column
 * constants, the table DDL and a projection map describe the columns. The static finders pass a
 * projection and a parameter map to BaseModel's findByParams. They hand the returned row set to
 * createFromRowSet or createAllFromRowSet, which build each model through Survey.getEmptyInstance
 * and initFromRowSet and by default clean up the row set. Write operations go straight to DbHelper
 * with this table's name.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Survey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseSurvey extends BaseModel {
    public static final String TABLE_NAME = "surveys";
    public static final String COL_ID = "_id";
    public static final String COL_TITLE = "title";
    public static final String COL_LINK_TEXT = "link_text";
    public static final String COL_LINK_URL = "link_url";
    public static final String COL_IS_PUBLIC = "is_public";

    /**
     * Alias names for columns of survey_targets rather than surveys; they appear in neither
     * CREATE_SQL nor PROJECTION and are mapped only in PROJECTION_MAP.
     */
    public static final String A_COL_EVENT_SURVEY_TARGET_ID = "event_survey_target_id";
    public static final String A_COL_EVENT_SURVEY_REQUIRED = "event_survey_required";

    public static final String CREATE_SQL = "CREATE TABLE surveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, link_text TEXT NOT NULL, link_url TEXT NOT NULL, is_public BOOLEAN NOT NULL DEFAULT 0);";
    public static final String DROP_SQL = "DROP TABLE IF EXISTS surveys;";
    public static final String DELETE_SQL = "DELETE FROM surveys;";

    /**
     * Table-qualified names, so a projected column stays unambiguous when a query joins other
     * tables that also have an _id or title.
     */
    public static final String Q_COL_ID = "surveys._id";
    public static final String Q_COL_TITLE = "surveys.title";
    public static final String Q_COL_LINK_TEXT = "surveys.link_text";
    public static final String Q_COL_LINK_URL = "surveys.link_url";
    public static final String Q_COL_IS_PUBLIC = "surveys.is_public";

    public static final String[] PROJECTION = new String[]{COL_ID, COL_TITLE, COL_LINK_TEXT, COL_LINK_URL, COL_IS_PUBLIC};
    /**
     * Maps a requested column name to its SELECT expression, aliased back to the plain name so
     * initFromRowSet can match it; the two survey_targets entries only resolve when that table is
     * part of the query.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    static {
        PROJECTION_MAP.put(BaseSurvey.COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(BaseSurvey.COL_TITLE, Q_COL_TITLE + " AS " + COL_TITLE);
        PROJECTION_MAP.put(BaseSurvey.COL_LINK_TEXT, Q_COL_LINK_TEXT + " AS " + COL_LINK_TEXT);
        PROJECTION_MAP.put(BaseSurvey.COL_LINK_URL, Q_COL_LINK_URL + " AS " + COL_LINK_URL);
        PROJECTION_MAP.put(BaseSurvey.COL_IS_PUBLIC, Q_COL_IS_PUBLIC + " AS " + COL_IS_PUBLIC);
        PROJECTION_MAP.put(BaseSurvey.A_COL_EVENT_SURVEY_TARGET_ID, "survey_targets._id AS " + A_COL_EVENT_SURVEY_TARGET_ID);
        PROJECTION_MAP.put(BaseSurvey.A_COL_EVENT_SURVEY_REQUIRED, "survey_targets.required AS " + A_COL_EVENT_SURVEY_REQUIRED);
    }

    public long id;
    public String title;
    public String linkText;
    public String linkUrl;
    public boolean isPublic;
    /**
     * Read as strings and filled only when a query selects the matching alias columns; otherwise
     * they stay null.
     */
    public String eventSurveyTargetId;
    public String eventSurveyRequired;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setIsPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public String getEventSurveyTargetId() {
        return eventSurveyTargetId;
    }

    public void setEventSurveyTargetId(String eventSurveyTargetId) {
        this.eventSurveyTargetId = eventSurveyTargetId;
    }

    public String getEventSurveyRequired() {
        return eventSurveyRequired;
    }

    public void setEventSurveyRequired(String eventSurveyRequired) {
        this.eventSurveyRequired = eventSurveyRequired;
    }

    public static Survey findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Wraps the id in a one-entry parameter map under the key "id" and reuses findByParams, so it
     * returns null when no row set comes back or the row set has no rows.
     */
    public static Survey findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", id);
        return findByParams(dbHelper, projection, args);
    }

    /**
     * Returns a new Survey for any row; its fields are filled afterwards by initFromRowSet.
     */
    public static Survey getEmptyInstance(DbRowSet rowSet) {
        return new Survey();
    }

    public static Survey findByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findByParams(dbHelper, PROJECTION, args);
    }

    /**
     * A null row set from the base lookup gives null; otherwise the single-model path builds the
     * result and cleans up the row set.
     */
    public static Survey findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        return createFromRowSet(rowSet);
    }

    public static List<Survey> findAllByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findAllByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null, not an empty list, when the base lookup gives no row set, and an empty list
     * when the row set has no rows.
     */
    public static List<Survey> findAllByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        return createAllFromRowSet(rowSet);
    }

    public static DbRowSet findRowSetByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findRowSetByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns the raw row set with no cleanup, unlike the model-building overloads, so releasing
     * it is left to the caller.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        return findByParams(dbHelper, TABLE_NAME, projection, args);
    }

    /**
     * Walks every row and replaces model each time, so the result is built from the last row; an
     * empty row set gives null. Cleanup runs after the walk when cleanupRowSet is true.
     */
    public static Survey createFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        Survey model = null;
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            model = Survey.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }
        if (cleanupRowSet) {
            rowSet.cleanup();
        }
        return model;
    }

    public static Survey createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Survey> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * One model per row in cursor order; moveToFirst resets the position, so a row set that was
     * already advanced is still read from its start.
     */
    public static List<Survey> createAllFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        Survey model;
        List<Survey> models = new ArrayList<Survey>();
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            model = Survey.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            models.add(model);
            rowSet.moveToNext();
        }
        if (cleanupRowSet) {
            rowSet.cleanup();
        }
        return models;
    }

    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    /**
     * Unlike the two methods above, no table name is passed along with the operation.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Sets only the fields whose columns the row set contains, so a field outside the projection
     * keeps its current value; unknown columns are ignored.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        for (String col : rowSet.getColumnNames()) {
            if (col.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (col.equals(COL_TITLE)) {
                title = rowSet.getString(COL_TITLE);
            } else if (col.equals(COL_LINK_TEXT)) {
                linkText = rowSet.getString(COL_LINK_TEXT);
            } else if (col.equals(COL_LINK_URL)) {
                linkUrl = rowSet.getString(COL_LINK_URL);
            } else if (col.equals(COL_IS_PUBLIC)) {
                // Only the stored integer 1 gives true; 0, or any other value such as 2, gives
                // false.
                isPublic = (rowSet.getInt(COL_IS_PUBLIC) == 1);
            } else if (col.equals(A_COL_EVENT_SURVEY_TARGET_ID)) {
                eventSurveyTargetId = rowSet.getString(A_COL_EVENT_SURVEY_TARGET_ID);
            } else if (col.equals(A_COL_EVENT_SURVEY_REQUIRED)) {
                eventSurveyRequired = rowSet.getString(A_COL_EVENT_SURVEY_REQUIRED);
            }
        }
    }
}
