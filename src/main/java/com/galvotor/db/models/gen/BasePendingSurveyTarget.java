/*
 * Reads the pending_survey_targets view into PendingSurveyTarget objects. The view, built by
 * CREATE_SQL from survey_targets, surveys, events, items, my_items and survey_responses, lists
 * targets that have no survey response yet. Finders pass TABLE_NAME and a projection to the
 * inherited findByParams and turn the returned DbRowSet into one object or a list, each filled by
 * initFromRowSet. Because one branch of the view computes activation_time from the clock, the same
 * row can read differently from one query to the next.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.PendingSurveyTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasePendingSurveyTarget extends BaseModel {

	public static final String TABLE_NAME = "pending_survey_targets";

	/**
	 * _id comes from survey_targets._id in both branches of the view.
	 */
	public static final String COL_ID = "_id";
	public static final String COL_TARGET_Z_ID = "target_z_id";
	public static final String COL_TARGET_Z_TYPE_ID = "target_z_type_id";
	public static final String COL_SURVEY_ID = "survey_id";
	public static final String COL_SURVEY_LINK_TEXT = "survey_link_text";
	public static final String COL_SURVEY_LINK_URL = "survey_link_url";
	public static final String COL_SURVEY_TITLE = "survey_title";
	public static final String COL_ACTIVATION_TIME = "activation_time";
	public static final String COL_REQUIRED = "required";
	public static final String COL_DISPLAY_VALUE = "display_value";
	public static final String COL_START = "start";
	public static final String COL_FINISH = "finish";

	/**
	 * Qualified names use the view name, e.g. "pending_survey_targets.survey_id", matching the
	 * aliases the view gives its columns.
	 */
	public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
	public static final String Q_COL_TARGET_Z_ID = TABLE_NAME + "." + COL_TARGET_Z_ID;
	public static final String Q_COL_TARGET_Z_TYPE_ID = TABLE_NAME + "." + COL_TARGET_Z_TYPE_ID;
	public static final String Q_COL_SURVEY_ID = TABLE_NAME + "." + COL_SURVEY_ID;
	public static final String Q_COL_SURVEY_LINK_TEXT = TABLE_NAME + "." + COL_SURVEY_LINK_TEXT;
	public static final String Q_COL_SURVEY_LINK_URL = TABLE_NAME + "." + COL_SURVEY_LINK_URL;
	public static final String Q_COL_SURVEY_TITLE = TABLE_NAME + "." + COL_SURVEY_TITLE;
	public static final String Q_COL_ACTIVATION_TIME = TABLE_NAME + "." + COL_ACTIVATION_TIME;
	public static final String Q_COL_REQUIRED = TABLE_NAME + "." + COL_REQUIRED;
	public static final String Q_COL_DISPLAY_VALUE = TABLE_NAME + "." + COL_DISPLAY_VALUE;
	public static final String Q_COL_START = TABLE_NAME + "." + COL_START;
	public static final String Q_COL_FINISH = TABLE_NAME + "." + COL_FINISH;

	/**
	 * The first select takes targets with z_type_id 4 joined to their event and item. It keeps
	 * those whose item is in my_items, whose event finish is before the current time, that have no
	 * survey response, and whose attendee_state is NULL or not declined, pending or cancelled;
	 * activation_time is the event finish. The second select takes z_type_id 1 targets with no
	 * response, and sets activation_time to the current UTC time, display_value to the survey
	 * title, and start and finish to NULL. UNION drops rows equal in every column.
	 */
	public static final String CREATE_SQL = "CREATE VIEW " + TABLE_NAME + " AS" +
				"     SELECT survey_targets._id AS _id, survey_targets.z_id AS target_z_id, survey_targets.z_type_id AS target_z_type_id," +
				"       surveys._id AS survey_id, surveys.link_text AS survey_link_text, surveys.link_url AS survey_link_url," +
				"       surveys.title AS survey_title," +
				"       events.finish AS activation_time, survey_targets.required AS required, items.display_value AS display_value," +
				"       events.start AS start, events.finish AS finish FROM survey_targets" +
				"     JOIN events ON events._id = survey_targets.z_id AND survey_targets.z_type_id = 4" +
				"     JOIN items ON items.z_id = events._id AND items.z_type_id = 4" +
				"     JOIN surveys ON surveys._id = survey_targets.survey_id" +
				"     LEFT OUTER JOIN my_items ON my_items.z_id = items.z_id AND my_items.z_type_id = items.z_type_id" +
				"     LEFT OUTER JOIN survey_responses ON survey_responses.survey_target_id = survey_targets._id" +
				"     WHERE survey_responses._id IS NULL AND datetime(events.finish) < datetime('now') AND my_items.z_id IS NOT NULL AND" +
				"       ((events.attendee_state != 'declined' AND events.attendee_state != 'pending' AND events.attendee_state != 'cancelled') OR (events.attendee_state IS NULL)) " +
				"     UNION " +
				"     SELECT survey_targets._id AS _id, survey_targets.z_id AS target_z_id, survey_targets.z_type_id AS target_z_type_id," +
				"       surveys._id AS survey_id, surveys.link_text AS survey_link_text, surveys.link_url AS survey_link_url," +
				"       surveys.title AS survey_title," +
				"       strftime('%Y-%m-%dT%H:%M:%SZ', 'now') AS activation_time, survey_targets.required AS required, surveys.title AS display_value," +
				"       NULL AS start, NULL AS finish FROM survey_targets" +
				"     JOIN surveys ON surveys._id = survey_targets.survey_id" +
				"     LEFT OUTER JOIN survey_responses ON survey_responses.survey_target_id = survey_targets._id" +
				"     WHERE survey_targets.z_type_id = 1 AND survey_responses._id IS NULL " +
				";";

	/**
	 * IF EXISTS lets this run without error when the view was never created.
	 */
	public static final String DROP_SQL = "DROP VIEW IF EXISTS " + TABLE_NAME + ";";

	/**
	 * Lists all twelve view columns in the order the view selects them; the default finders use
	 * it, so every field is filled.
	 */
	public static final String[] PROJECTION = {
		COL_ID,
		COL_TARGET_Z_ID,
		COL_TARGET_Z_TYPE_ID,
		COL_SURVEY_ID,
		COL_SURVEY_LINK_TEXT,
		COL_SURVEY_LINK_URL,
		COL_SURVEY_TITLE,
		COL_ACTIVATION_TIME,
		COL_REQUIRED,
		COL_DISPLAY_VALUE,
		COL_START,
		COL_FINISH
	};

	/**
	 * Maps each column to a qualified term aliased back to its bare name, e.g. "required" to
	 * "pending_survey_targets.required AS required", so initFromRowSet still finds it.
	 */
	public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

	static {
		PROJECTION_MAP.put(
			COL_ID,
			Q_COL_ID + " AS " + COL_ID
		);
		PROJECTION_MAP.put(
			COL_TARGET_Z_ID,
			Q_COL_TARGET_Z_ID + " AS " + COL_TARGET_Z_ID
		);
		PROJECTION_MAP.put(
			COL_TARGET_Z_TYPE_ID,
			Q_COL_TARGET_Z_TYPE_ID + " AS " + COL_TARGET_Z_TYPE_ID
		);
		PROJECTION_MAP.put(
			COL_SURVEY_ID,
			Q_COL_SURVEY_ID + " AS " + COL_SURVEY_ID
		);
		PROJECTION_MAP.put(
			COL_SURVEY_LINK_TEXT,
			Q_COL_SURVEY_LINK_TEXT + " AS " + COL_SURVEY_LINK_TEXT
		);
		PROJECTION_MAP.put(
			COL_SURVEY_LINK_URL,
			Q_COL_SURVEY_LINK_URL + " AS " + COL_SURVEY_LINK_URL
		);
		PROJECTION_MAP.put(
			COL_SURVEY_TITLE,
			Q_COL_SURVEY_TITLE + " AS " + COL_SURVEY_TITLE
		);
		PROJECTION_MAP.put(
			COL_ACTIVATION_TIME,
			Q_COL_ACTIVATION_TIME + " AS " + COL_ACTIVATION_TIME
		);
		PROJECTION_MAP.put(
			COL_REQUIRED,
			Q_COL_REQUIRED + " AS " + COL_REQUIRED
		);
		PROJECTION_MAP.put(
			COL_DISPLAY_VALUE,
			Q_COL_DISPLAY_VALUE + " AS " + COL_DISPLAY_VALUE
		);
		PROJECTION_MAP.put(
			COL_START,
			Q_COL_START + " AS " + COL_START
		);
		PROJECTION_MAP.put(
			COL_FINISH,
			Q_COL_FINISH + " AS " + COL_FINISH
		);	
	}

	// Public fields

	public long id;
	/**
	 * targetZId and targetZTypeId come from survey_targets.z_id and z_type_id; the view only
	 * yields rows with type 4 or 1.
	 */
	public long targetZId;
	public long targetZTypeId;
	public long surveyId;
	public String surveyLinkText;
	public String surveyLinkUrl;
	public String surveyTitle;
	/**
	 * Text, not a parsed time: the event finish for type 4 rows, or the query time formatted as
	 * %Y-%m-%dT%H:%M:%SZ for type 1 rows.
	 */
	public String activationTime;
	/**
	 * Stored as an integer in the view and turned into a flag by initFromRowSet.
	 */
	public boolean required;
	/**
	 * The item's display_value for type 4 rows and the survey title for type 1 rows.
	 */
	public String displayValue;
	/**
	 * start and finish hold the event's times for type 4 rows and come from NULL columns for type
	 * 1 rows.
	 */
	public String start;
	public String finish;

	public long getId() {
		return this.id;
	}

	public void setId(long value) {
		this.id = value;
	}

	public long getTargetZId() {
		return this.targetZId;
	}

	public void setTargetZId(long value) {
		this.targetZId = value;
	}

	public long getTargetZTypeId() {
		return this.targetZTypeId;
	}

	public void setTargetZTypeId(long value) {
		this.targetZTypeId = value;
	}

	public long getSurveyId() {
		return this.surveyId;
	}

	public void setSurveyId(long value) {
		this.surveyId = value;
	}

	public String getSurveyLinkText() {
		return this.surveyLinkText;
	}

	public void setSurveyLinkText(String value) {
		this.surveyLinkText = value;
	}

	public String getSurveyLinkUrl() {
		return this.surveyLinkUrl;
	}

	public void setSurveyLinkUrl(String value) {
		this.surveyLinkUrl = value;
	}

	public String getSurveyTitle() {
		return this.surveyTitle;
	}

	public void setSurveyTitle(String value) {
		this.surveyTitle = value;
	}

	public String getActivationTime() {
		return this.activationTime;
	}

	public void setActivationTime(String value) {
		this.activationTime = value;
	}

	/**
	 * Returns the flag set by initFromRowSet, where only a stored 1 counts as true.
	 */
	public boolean required() {
		return this.required;
	}

	public void setRequired(boolean value) {
		this.required = value;
	}

	public String getDisplayValue() {
		return this.displayValue;
	}

	public void setDisplayValue(String value) {
		this.displayValue = value;
	}

	public String getStart() {
		return this.start;
	}

	public void setStart(String value) {
		this.start = value;
	}

	public String getFinish() {
		return this.finish;
	}

	public void setFinish(String value) {
		this.finish = value;
	}

	/**
	 * rs is unused; ids start at 0, required at false and strings at null.
	 */
	public static PendingSurveyTarget getEmptyInstance(DbRowSet rs) {
		return new PendingSurveyTarget();
	}

	public static PendingSurveyTarget findByParams(DbHelper db, Map<String, Object> params) {
		return findByParams(db, PROJECTION, params);
	}

	/**
	 * A null row set yields null; otherwise the last matching row wins and the row set is closed.
	 */
	public static PendingSurveyTarget findByParams(DbHelper db, String[] projection, Map<String, Object> params) {
		DbRowSet rs = findByParams(db, TABLE_NAME, projection, params);
		if (rs == null) {
			return null;
		}
		return createFromRowSet(rs);
	}

	public static List<PendingSurveyTarget> findAllByParams(DbHelper db, Map<String, Object> params) {
		return findAllByParams(db, PROJECTION, params);
	}

	/**
	 * Returns null when no row set comes back, and an empty list when the view has no pending
	 * targets for these params.
	 */
	public static List<PendingSurveyTarget> findAllByParams(DbHelper db, String[] projection, Map<String, Object> params) {
		DbRowSet rs = findByParams(db, TABLE_NAME, projection, params);
		if (rs == null) {
			return null;
		}
		return createAllFromRowSet(rs);	
	}

	public static DbRowSet findRowSetByParams(DbHelper db, Map<String, Object> params) {
		return findRowSetByParams(db, PROJECTION, params);
	}

	/**
	 * The returned row set stays open and must be cleaned up by the caller.
	 */
	public static DbRowSet findRowSetByParams(DbHelper db, String[] projection, Map<String, Object> params) {
		return findByParams(db, TABLE_NAME, projection, params);
	}

	/**
	 * ret is replaced on every row, so only the final row survives and zero rows give null. The
	 * row set is cleaned up only if closeDbRowSet is true.
	 */
	public static PendingSurveyTarget createFromRowSet(DbRowSet rs, boolean closeDbRowSet) {
		PendingSurveyTarget ret = null;
		for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
			ret = PendingSurveyTarget.getEmptyInstance(rs);
			ret.initFromRowSet(rs);
		}
		if (closeDbRowSet) {
			rs.cleanup();
		}
		return ret;
	}

	public static PendingSurveyTarget createFromRowSet(DbRowSet rs) {
		return createFromRowSet(rs, true);
	}

	public static List<PendingSurveyTarget> createAllFromRowSet(DbRowSet rs) {
		return createAllFromRowSet(rs, true);
	}

	/**
	 * Builds one object per view row in cursor order; with the twelve-column PROJECTION each
	 * object gets every field.
	 */
	public static List<PendingSurveyTarget> createAllFromRowSet(DbRowSet rs, boolean closeDbRowSet) {
		List<PendingSurveyTarget> ret = new ArrayList<PendingSurveyTarget>();
		PendingSurveyTarget newInstance;
		for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
			newInstance = PendingSurveyTarget.getEmptyInstance(rs);
			newInstance.initFromRowSet(rs);
			ret.add(newInstance);
		}
		if (closeDbRowSet) {
			rs.cleanup();
		}
		return ret;
	}

	/**
	 * Hands the operations to DbHelper with the view's name as the table.
	 */
	public static void batchProcess(DbHelper db, List<DbOperation> ops) throws Exception {
		db.batchProcess(ops, TABLE_NAME);
	}

	public static void processOperation(DbHelper db, DbOperation op) throws Exception {
		db.processOperation(op, TABLE_NAME);
	}

	/**
	 * Returns DbHelper's result for the operation; no table name is passed.
	 */
	public static long processInsertOperation(DbHelper db, DbOperation op) throws Exception {
		return db.processInsertOperation(op);
	}

	/**
	 * Fills only the fields whose columns appear in the row set, matching by name, so a projection
	 * of just survey_id and survey_title leaves the other ten fields untouched.
	 */
	public void initFromRowSet(DbRowSet rs) {
		String[] cols = rs.getColumnNames();
		int numCols = cols.length;
		for (int i = 0; i < numCols; i++) {
			String col = cols[i];
			if (col.equals(COL_ID)) {
				this.id = rs.getLong(COL_ID);
			}
			else if (col.equals(COL_TARGET_Z_ID)) {
				this.targetZId = rs.getLong(COL_TARGET_Z_ID);
			}
			else if (col.equals(COL_TARGET_Z_TYPE_ID)) {
				this.targetZTypeId = rs.getLong(COL_TARGET_Z_TYPE_ID);
			}
			else if (col.equals(COL_SURVEY_ID)) {
				this.surveyId = rs.getLong(COL_SURVEY_ID);
			}
			else if (col.equals(COL_SURVEY_LINK_TEXT)) {
				this.surveyLinkText = rs.getString(COL_SURVEY_LINK_TEXT);
			}
			else if (col.equals(COL_SURVEY_LINK_URL)) {
				this.surveyLinkUrl = rs.getString(COL_SURVEY_LINK_URL);
			}
			else if (col.equals(COL_SURVEY_TITLE)) {
				this.surveyTitle = rs.getString(COL_SURVEY_TITLE);
			}
			else if (col.equals(COL_ACTIVATION_TIME)) {
				this.activationTime = rs.getString(COL_ACTIVATION_TIME);
			}
			else if (col.equals(COL_REQUIRED)) {
				// A stored 1 gives true; 0, 2 or any other integer gives false.
				this.required = rs.getInt(COL_REQUIRED) == 1 ? true : false;
			}
			else if (col.equals(COL_DISPLAY_VALUE)) {
				this.displayValue = rs.getString(COL_DISPLAY_VALUE);
			}
			else if (col.equals(COL_START)) {
				// For type 1 rows the view supplies NULL here, so start and finish take whatever
				// getString returns for a NULL column.
				this.start = rs.getString(COL_START);
			}
			else if (col.equals(COL_FINISH)) {
				this.finish = rs.getString(COL_FINISH);
			}
		}
	}

}
