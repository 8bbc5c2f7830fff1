/*
 * Manages a local action from creation to delivery. initNew fills a new instance, and sync stores
 * it in the actions table and posts it to the API service. On success sync runs the subclass's
 * apply hook and then deletes the row. getEmptyInstance lets the generated row readers build the
 * matching subclass by reflection from action_type. The AppConfig from setConfig (initNew sets it)
 * supplies the database helper, session and API settings, so it must be set before sync is called.
 */
package com.galvotor.db.models;

import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.ActionDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.gen.BaseAction;

import java.util.Arrays;

/**
 * Something the user (or the current exhibitor) did to an item. The row stays in the actions
 * table, listed as a pending action, until the server has taken it.
 */
public class Action extends BaseAction {
    /**
     * Values stored in sync_state_id: SYNCING is written before the request goes out, and FAILED
     * is written together with the error message when the request throws.
     */
    public static final int SYNC_STATE_SYNCING = 1;
    public static final int SYNC_STATE_PENDING = 2;
    public static final int SYNC_STATE_FAILED = 3;

    /**
     * Not a column, so an instance read from the database has no config until setConfig is called.
     */
    private AppConfig mConfig;

    public AppConfig getConfig() {
        return mConfig;
    }

    public void setConfig(AppConfig config) {
        mConfig = config;
    }

    /**
     * Picks the subclass in db.models.actions named by the row's action_type, e.g.
     * "Actions::MessageArchive"; other types, or a row without action_type, give a plain Action.
     */
    public static Action getEmptyInstance(DbRowSet rowSet) {
        // action_type is read only when the projection includes it.
        if (Arrays.asList(rowSet.getColumnNames()).contains(COL_ACTION_TYPE)) {
            String type = rowSet.getString(COL_ACTION_TYPE);
            if (type != null) {
                try {
                    // Keeps the text after the last colon, so "Actions::MessageArchive" becomes
                    // "MessageArchive"; with no colon lastIndexOf gives -1 and the whole string is
                    // kept.
                    String name = type.substring(type.lastIndexOf(':') + 1);
                    // Needs a public no-argument constructor. A missing class, a failed
                    // construction or a class that is not an Action all end in the catch and fall
                    // back to a plain Action.
                    return (Action) Class.forName("com.galvotor.db.models.actions." + name).newInstance();
                } catch (Exception e) {
                    // no subclass for this type
                }
            }
        }
        return new Action();
    }

    /**
     * Fills a new pending action from the signed-in user, or from the current exhibitor when one
     * is set.
     */
    protected void initNew(AppConfig config, String actionType, long targetId, int targetTypeId) {
        setConfig(config);
        setActionType(actionType);
        // An exhibitor id in the session takes priority, so while one is set the action is sent
        // from the exhibitor rather than the user.
        Long exhibitorId = config.getSession().getExhibitorId();
        if (exhibitorId != null) {
            setFromId(exhibitorId);
            setFromTypeId(DbConstants.TYPE_EXHIBITOR);
        } else {
            setFromId(config.getSession().getUserId());
            setFromTypeId(DbConstants.TYPE_USER);
        }
        setTargetId(targetId);
        setTargetTypeId(targetTypeId);
        setSyncStateId(SYNC_STATE_PENDING);
        setActionTime(DateUtils.getCurrentTime());
    }

    /**
     * Stores the action if it is new, then sends it. On success the local effect is applied and
     * the row removed; on failure the row is marked failed with the error, and the error is
     * rethrown.
     */
    public void sync() throws Exception {
        DbHelper dbHelper = mConfig.getDbHelper();
        // An id of 0 means no row exists yet. The row is inserted as SYNCING, and the generated id
        // is kept for the later update and delete, which select by _id.
        if (getId() == 0) {
            setSyncStateId(SYNC_STATE_SYNCING);
            DbOperation insert = DbOperation.newInsert(TABLE_NAME);
            insert.setColumnValues(getColumnValues(dbHelper));
            setId(processInsertOperation(dbHelper, insert));
            // Called explicitly because the insert helper is given no table name.
            dbHelper.notifyChange(TABLE_NAME);
        } else {
            // An existing row, such as one that failed earlier, is switched back to SYNCING, and
            // the null clears its stored error.
            saveSyncState(dbHelper, SYNC_STATE_SYNCING, null);
        }

        try {
            Galvotor.getInstance(mConfig.getApiConfig()).getService().createAction(getActionDTO());
        } catch (Exception e) {
            // The row stays in the table as FAILED with the message, so a later sync takes the
            // existing-row branch; the exception is rethrown unchanged.
            saveSyncState(dbHelper, SYNC_STATE_FAILED, e.getMessage());
            throw e;
        }

        // Runs only after the server accepted the action and before the row is removed; if apply
        // throws, the row is left in the SYNCING state.
        apply(dbHelper);

        DbOperation delete = DbOperation.newDelete(TABLE_NAME);
        delete.setSelection("_id = ?", getId());
        processOperation(dbHelper, delete);
    }

    /**
     * The action's effect on the local data once the server has it. Plain actions have none.
     */
    protected void apply(DbHelper dbHelper) throws Exception {
    }

    /**
     * Updates both the fields and the stored row, so the object matches what was written.
     */
    private void saveSyncState(DbHelper dbHelper, int syncStateId, String error) throws Exception {
        setSyncStateId(syncStateId);
        setError(error);
        ColumnValues values = dbHelper.newColumnValues();
        values.put(COL_SYNC_STATE_ID, Integer.valueOf(syncStateId));
        values.put(COL_ERROR, error);
        DbOperation update = DbOperation.newUpdate(TABLE_NAME);
        update.setSelection("_id = ?", getId());
        update.setColumnValues(values);
        processOperation(dbHelper, update);
    }

    /**
     * The DTO carries no local id, sync state or error; those stay on the device.
     */
    private ActionDTO getActionDTO() {
        ActionDTO dto = new ActionDTO();
        dto.actionType = getActionType();
        dto.fromId = getFromId();
        dto.fromTypeId = getFromTypeId();
        dto.targetId = getTargetId();
        dto.targetTypeId = getTargetTypeId();
        dto.source = getSource();
        dto.actionTime = getActionTime();
        return dto;
    }

    /**
     * Builds the first insert, which leaves out _id and error, so the table assigns the id and the
     * new row has no error.
     */
    private ColumnValues getColumnValues(DbHelper dbHelper) {
        ColumnValues values = dbHelper.newColumnValues();
        values.put(COL_ACTION_TYPE, getActionType());
        values.put(COL_FROM_ID, Long.valueOf(getFromId()));
        values.put(COL_FROM_TYPE_ID, Integer.valueOf(getFromTypeId()));
        values.put(COL_TARGET_ID, Long.valueOf(getTargetId()));
        values.put(COL_TARGET_TYPE_ID, Integer.valueOf(getTargetTypeId()));
        values.put(COL_SOURCE, getSource());
        values.put(COL_SYNC_STATE_ID, Integer.valueOf(getSyncStateId()));
        values.put(COL_ACTION_TIME, getActionTime());
        return values;
    }
}
