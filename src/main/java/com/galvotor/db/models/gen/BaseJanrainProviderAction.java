/*
 * Maps rows of the janrain_provider_actions table, one per provider and conference pair with an
 * optional enabled_actions text, to JanrainProviderAction objects. Finders hand TABLE_NAME and a
 * projection to the inherited findByParams and turn the DbRowSet it returns into one object or a
 * list, both paths filling each object through initFromRowSet. Writes are passed to DbHelper, and
 * the SQL constants serve schema setup.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.JanrainProviderAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseJanrainProviderAction extends BaseModel {

	public static final String TABLE_NAME = "janrain_provider_actions";

	public static final String COL_PROVIDER_ID = "provider_id";
	public static final String COL_CONFERENCE_ID = "conference_id";
	public static final String COL_ENABLED_ACTIONS = "enabled_actions";

	public static final String Q_COL_PROVIDER_ID = TABLE_NAME + "." + COL_PROVIDER_ID;
	public static final String Q_COL_CONFERENCE_ID = TABLE_NAME + "." + COL_CONFERENCE_ID;
	public static final String Q_COL_ENABLED_ACTIONS = TABLE_NAME + "." + COL_ENABLED_ACTIONS;

	/**
	 * The composite primary key allows one row per (provider_id, conference_id) pair, so inserting
	 * the same pair twice violates the constraint.
	 */
	public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
		COL_PROVIDER_ID + " INTEGER NOT NULL, " +
		COL_CONFERENCE_ID + " INTEGER NOT NULL, " +
		COL_ENABLED_ACTIONS + " TEXT, " +
		"PRIMARY KEY(" + COL_PROVIDER_ID + ", " + COL_CONFERENCE_ID + ")" +
		");";

	public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
	public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

	public static final String[] PROJECTION = {
		COL_PROVIDER_ID,
		COL_CONFERENCE_ID,
		COL_ENABLED_ACTIONS
	};

	/**
	 * Maps each bare column name to a qualified term aliased back to it, e.g. "provider_id" to
	 * "janrain_provider_actions.provider_id AS provider_id", so results keep the names
	 * initFromRowSet matches.
	 */
	public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

	static {
		PROJECTION_MAP.put(
			COL_PROVIDER_ID,
			Q_COL_PROVIDER_ID + " AS " + COL_PROVIDER_ID
		);
		PROJECTION_MAP.put(
			COL_CONFERENCE_ID,
			Q_COL_CONFERENCE_ID + " AS " + COL_CONFERENCE_ID
		);
		PROJECTION_MAP.put(
			COL_ENABLED_ACTIONS,
			Q_COL_ENABLED_ACTIONS + " AS " + COL_ENABLED_ACTIONS
		);	
	}

	// Public fields

	public long providerId;
	public long conferenceId;
	public String enabledActions;

	public long getProviderId() {
		return this.providerId;
	}

	public void setProviderId(long value) {
		this.providerId = value;
	}

	public long getConferenceId() {
		return this.conferenceId;
	}

	public void setConferenceId(long value) {
		this.conferenceId = value;
	}

	public String getEnabledActions() {
		return this.enabledActions;
	}

	public void setEnabledActions(String value) {
		this.enabledActions = value;
	}

	/**
	 * Ignores rs and returns a fresh instance whose ids are 0 and enabledActions null until
	 * initFromRowSet runs.
	 */
	public static JanrainProviderAction getEmptyInstance(DbRowSet rs) {
		return new JanrainProviderAction();
	}

	public static JanrainProviderAction findByParams(DbHelper db, Map<String, Object> params) {
		return findByParams(db, PROJECTION, params);
	}

	/**
	 * Returns null when no row set comes back; otherwise createFromRowSet(rs) builds the object
	 * and closes the row set.
	 */
	public static JanrainProviderAction findByParams(DbHelper db, String[] projection, Map<String, Object> params) {
		DbRowSet rs = findByParams(db, TABLE_NAME, projection, params);
		if (rs == null) {
			return null;
		}
		return createFromRowSet(rs);
	}

	public static List<JanrainProviderAction> findAllByParams(DbHelper db, Map<String, Object> params) {
		return findAllByParams(db, PROJECTION, params);
	}

	/**
	 * A null row set gives null, but a row set with no rows gives an empty list.
	 */
	public static List<JanrainProviderAction> findAllByParams(DbHelper db, String[] projection, Map<String, Object> params) {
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
	 * The open row set goes back to the caller, who must call cleanup on it.
	 */
	public static DbRowSet findRowSetByParams(DbHelper db, String[] projection, Map<String, Object> params) {
		return findByParams(db, TABLE_NAME, projection, params);
	}

	/**
	 * Each row overwrites ret, so with three matching rows the third row's object is returned, and
	 * with none the result is null.
	 */
	public static JanrainProviderAction createFromRowSet(DbRowSet rs, boolean closeDbRowSet) {
		JanrainProviderAction ret = null;
		for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
			ret = JanrainProviderAction.getEmptyInstance(rs);
			ret.initFromRowSet(rs);
		}
		if (closeDbRowSet) {
			rs.cleanup();
		}
		return ret;
	}

	public static JanrainProviderAction createFromRowSet(DbRowSet rs) {
		return createFromRowSet(rs, true);
	}

	public static List<JanrainProviderAction> createAllFromRowSet(DbRowSet rs) {
		return createAllFromRowSet(rs, true);
	}

	/**
	 * Builds one new instance per row in cursor order; cleanup follows the loop only when
	 * closeDbRowSet is true.
	 */
	public static List<JanrainProviderAction> createAllFromRowSet(DbRowSet rs, boolean closeDbRowSet) {
		List<JanrainProviderAction> ret = new ArrayList<JanrainProviderAction>();
		JanrainProviderAction newInstance;
		for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
			newInstance = JanrainProviderAction.getEmptyInstance(rs);
			newInstance.initFromRowSet(rs);
			ret.add(newInstance);
		}
		if (closeDbRowSet) {
			rs.cleanup();
		}
		return ret;
	}

	public static void batchProcess(DbHelper db, List<DbOperation> ops) throws Exception {
		db.batchProcess(ops, TABLE_NAME);
	}

	public static void processOperation(DbHelper db, DbOperation op) throws Exception {
		db.processOperation(op, TABLE_NAME);
	}

	/**
	 * Passes only the operation, with no table name, and returns DbHelper's result.
	 */
	public static long processInsertOperation(DbHelper db, DbOperation op) throws Exception {
		return db.processInsertOperation(op);
	}

	/**
	 * Copies only columns present in the row set, so a narrower projection leaves other fields as
	 * they were; unknown columns are skipped.
	 */
	public void initFromRowSet(DbRowSet rs) {
		String[] cols = rs.getColumnNames();
		int numCols = cols.length;
		for (int i = 0; i < numCols; i++) {
			String col = cols[i];
			if (col.equals(COL_PROVIDER_ID)) {
				this.providerId = rs.getLong(COL_PROVIDER_ID);
			}
			else if (col.equals(COL_CONFERENCE_ID)) {
				this.conferenceId = rs.getLong(COL_CONFERENCE_ID);
			}
			else if (col.equals(COL_ENABLED_ACTIONS)) {
				this.enabledActions = rs.getString(COL_ENABLED_ACTIONS);
			}
		}
	}

}
