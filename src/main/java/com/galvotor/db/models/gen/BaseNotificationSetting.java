/*
 * Maps rows of the notification_settings table, each pairing an action type id with a notification
 * type and delivery text, to NotificationSetting objects. Lookups pass TABLE_NAME and a projection
 * to the inherited findByParams, and the row set returned is converted by createFromRowSet or
 * createAllFromRowSet, which call initFromRowSet per row. Operations are routed through DbHelper
 * with the table name attached.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.NotificationSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseNotificationSetting extends BaseModel {

	public static final String TABLE_NAME = "notification_settings";

	public static final String COL_ACTION_TYPE_ID = "action_type_id";
	public static final String COL_NOTIFICATION_TYPE = "notification_type";
	public static final String COL_DELIVERY = "delivery";

	public static final String Q_COL_ACTION_TYPE_ID = TABLE_NAME + "." + COL_ACTION_TYPE_ID;
	public static final String Q_COL_NOTIFICATION_TYPE = TABLE_NAME + "." + COL_NOTIFICATION_TYPE;
	public static final String Q_COL_DELIVERY = TABLE_NAME + "." + COL_DELIVERY;

	/**
	 * No primary key or unique constraint is declared, so identical rows may be stored, and all
	 * three columns reject NULL on insert.
	 */
	public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
		COL_ACTION_TYPE_ID + " INTEGER NOT NULL, " +
		COL_NOTIFICATION_TYPE + " TEXT NOT NULL, " +
		COL_DELIVERY + " TEXT NOT NULL" +
		");";

	public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
	public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

	public static final String[] PROJECTION = {
		COL_ACTION_TYPE_ID,
		COL_NOTIFICATION_TYPE,
		COL_DELIVERY
	};

	/**
	 * Keyed by bare column name, e.g. "delivery" maps to "notification_settings.delivery AS
	 * delivery"; the static block fills it once at class load.
	 */
	public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

	static {
		PROJECTION_MAP.put(
			COL_ACTION_TYPE_ID,
			Q_COL_ACTION_TYPE_ID + " AS " + COL_ACTION_TYPE_ID
		);
		PROJECTION_MAP.put(
			COL_NOTIFICATION_TYPE,
			Q_COL_NOTIFICATION_TYPE + " AS " + COL_NOTIFICATION_TYPE
		);
		PROJECTION_MAP.put(
			COL_DELIVERY,
			Q_COL_DELIVERY + " AS " + COL_DELIVERY
		);	
	}

	// Public fields

	public long actionTypeId;
	public String notificationType;
	public String delivery;

	public long getActionTypeId() {
		return this.actionTypeId;
	}

	public void setActionTypeId(long value) {
		this.actionTypeId = value;
	}

	public String getNotificationType() {
		return this.notificationType;
	}

	public void setNotificationType(String value) {
		this.notificationType = value;
	}

	public String getDelivery() {
		return this.delivery;
	}

	public void setDelivery(String value) {
		this.delivery = value;
	}

	/**
	 * rs is not read; the new instance starts with actionTypeId 0 and null strings.
	 */
	public static NotificationSetting getEmptyInstance(DbRowSet rs) {
		return new NotificationSetting();
	}

	public static NotificationSetting findByParams(DbHelper db, Map<String, Object> params) {
		return findByParams(db, PROJECTION, params);
	}

	/**
	 * Since rows can repeat, several may match params; createFromRowSet then returns the last one
	 * and closes the row set. A null row set yields null.
	 */
	public static NotificationSetting findByParams(DbHelper db, String[] projection, Map<String, Object> params) {
		DbRowSet rs = findByParams(db, TABLE_NAME, projection, params);
		if (rs == null) {
			return null;
		}
		return createFromRowSet(rs);
	}

	public static List<NotificationSetting> findAllByParams(DbHelper db, Map<String, Object> params) {
		return findAllByParams(db, PROJECTION, params);
	}

	/**
	 * Returns null when the lookup returns no row set, and an empty list when it returns one with
	 * no rows.
	 */
	public static List<NotificationSetting> findAllByParams(DbHelper db, String[] projection, Map<String, Object> params) {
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
	 * Leaves the row set open; the caller must call cleanup.
	 */
	public static DbRowSet findRowSetByParams(DbHelper db, String[] projection, Map<String, Object> params) {
		return findByParams(db, TABLE_NAME, projection, params);
	}

	/**
	 * Walks all rows but keeps only the last object built; an empty row set gives null. Pass false
	 * to keep the row set open for further reads.
	 */
	public static NotificationSetting createFromRowSet(DbRowSet rs, boolean closeDbRowSet) {
		NotificationSetting ret = null;
		for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
			ret = NotificationSetting.getEmptyInstance(rs);
			ret.initFromRowSet(rs);
		}
		if (closeDbRowSet) {
			rs.cleanup();
		}
		return ret;
	}

	public static NotificationSetting createFromRowSet(DbRowSet rs) {
		return createFromRowSet(rs, true);
	}

	public static List<NotificationSetting> createAllFromRowSet(DbRowSet rs) {
		return createAllFromRowSet(rs, true);
	}

	/**
	 * Each row becomes its own instance, so two identical stored rows give two equal but separate
	 * objects.
	 */
	public static List<NotificationSetting> createAllFromRowSet(DbRowSet rs, boolean closeDbRowSet) {
		List<NotificationSetting> ret = new ArrayList<NotificationSetting>();
		NotificationSetting newInstance;
		for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
			newInstance = NotificationSetting.getEmptyInstance(rs);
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

	/**
	 * Passes TABLE_NAME so the operation is applied to this table.
	 */
	public static void processOperation(DbHelper db, DbOperation op) throws Exception {
		db.processOperation(op, TABLE_NAME);
	}

	public static long processInsertOperation(DbHelper db, DbOperation op) throws Exception {
		return db.processInsertOperation(op);
	}

	/**
	 * Matches each returned column by name, so column order does not matter, and any column
	 * missing from the projection leaves its field unchanged.
	 */
	public void initFromRowSet(DbRowSet rs) {
		String[] cols = rs.getColumnNames();
		int numCols = cols.length;
		for (int i = 0; i < numCols; i++) {
			String col = cols[i];
			if (col.equals(COL_ACTION_TYPE_ID)) {
				this.actionTypeId = rs.getLong(COL_ACTION_TYPE_ID);
			}
			else if (col.equals(COL_NOTIFICATION_TYPE)) {
				this.notificationType = rs.getString(COL_NOTIFICATION_TYPE);
			}
			else if (col.equals(COL_DELIVERY)) {
				this.delivery = rs.getString(COL_DELIVERY);
			}
		}
	}

}
