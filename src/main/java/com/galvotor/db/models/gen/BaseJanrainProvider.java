/*
 * Maps rows of the janrain_providers table to JanrainProvider objects. An object can also carry
 * values from janrain_auths: that table's identifier and username and a derived is_linked flag.
 * The finders pass a parameter map, the table name and a projection to the inherited findByParams
 * and turn the resulting DbRowSet into one object or a list, each new instance copying its own
 * columns in initFromRowSet. Writes hand DbOperation objects straight to DbHelper. The select
 * expressions for the janrain_auths side are built from BaseJanrainAuth's constants, so column
 * names changed there change the expressions here as well.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.JanrainProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseJanrainProvider extends BaseModel {
    /**
     * identifier, username and isLinked have no column in janrain_providers; they are set only
     * from the aliased columns in PROJECTION_MAP, and otherwise keep null or false.
     */
    public long id;
    public String name;
    public String descriptiveName;
    public String identifier;
    public String username;
    public boolean isLinked;

    public static final String COL_ID = "_id";
    public static final String COL_NAME = "name";
    public static final String COL_DESCRIPTIVE_NAME = "descriptive_name";
    /**
     * Alias names for values taken from janrain_auths; none of them is in CREATE_SQL or in
     * PROJECTION.
     */
    public static final String A_COL_IDENTIFIER = "identifier";
    public static final String A_COL_USERNAME = "username";
    public static final String A_COL_IS_LINKED = "is_linked";

    public static final String Q_COL_ID = "janrain_providers._id";
    public static final String Q_COL_NAME = "janrain_providers.name";
    public static final String Q_COL_DESCRIPTIVE_NAME = "janrain_providers.descriptive_name";

    public static final String TABLE_NAME = "janrain_providers";

    public static final String DROP_SQL = "DROP TABLE IF EXISTS janrain_providers;";
    /**
     * Both data columns are NOT NULL, so every insert must supply a name and a descriptive name.
     */
    public static final String CREATE_SQL = "CREATE TABLE janrain_providers (_id INTEGER PRIMARY" 
        + " KEY AUTOINCREMENT, name TEXT NOT NULL, descriptive_name TEXT NOT NULL);";
    public static final String DELETE_SQL = "DELETE FROM janrain_providers;";

    /**
     * Only this table's own columns, so the default finders leave identifier and username null and
     * isLinked false.
     */
    public static final String[] PROJECTION = {
        COL_ID,
        COL_NAME,
        COL_DESCRIPTIVE_NAME
    };

    /**
     * Maps a bare name to a select expression with an alias, e.g. "name" to
     * "janrain_providers.name AS name".
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_NAME, Q_COL_NAME + " AS " + COL_NAME);
        PROJECTION_MAP.put(COL_DESCRIPTIVE_NAME, Q_COL_DESCRIPTIVE_NAME + " AS " + 
            COL_DESCRIPTIVE_NAME);
        // Built from BaseJanrainAuth constants, which gives "janrain_auths.identifier AS
        // identifier"; like the two entries below, it resolves only in a query that includes
        // janrain_auths.
        PROJECTION_MAP.put(A_COL_IDENTIFIER, BaseJanrainAuth.TABLE_NAME + '.' + 
            BaseJanrainAuth.COL_IDENTIFIER + " AS " + A_COL_IDENTIFIER);
        PROJECTION_MAP.put(A_COL_USERNAME, BaseJanrainAuth.TABLE_NAME + '.' + 
            BaseJanrainAuth.COL_USERNAME + " AS " + A_COL_USERNAME);
        // Yields 1 when the janrain_auths user_id in the result row is non-null and 0 otherwise,
        // e.g. user_id 42 gives 1 and NULL gives 0. Since user_id is declared NOT NULL, a NULL can
        // only come from a result row that no janrain_auths row contributed to.
        PROJECTION_MAP.put(A_COL_IS_LINKED, "CASE WHEN " + BaseJanrainAuth.Q_COL_USER_ID + " IS NULL" +
            " THEN 0 ELSE 1 END AS " + A_COL_IS_LINKED);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescriptiveName() {
        return descriptiveName;
    }

    public void setDescriptiveName(String descriptiveName) {
        this.descriptiveName = descriptiveName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isLinked() {
        return isLinked;
    }

    public void setIsLinked(boolean linked) {
        isLinked = linked;
    }

    public static JanrainProvider findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    public static JanrainProvider findById(DbHelper dbHelper, String[] projection, long id) {
        // Only puts the id under the key "id"; turning that key into a condition is left to the
        // inherited findByParams.
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", id);

        return findByParams(dbHelper, projection, args);
    }

    /**
     * The row set is not read; a plain new JanrainProvider is returned and filled afterwards by
     * initFromRowSet.
     */
    public static JanrainProvider getEmptyInstance(DbRowSet rowSet) {
        return new JanrainProvider();
    }

    public static JanrainProvider findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    public static JanrainProvider findByParams(DbHelper dbHelper, String[] projection, Map<String,
            Object> params) {

        // Null when there is no row set or it has no rows; with several matching rows the last one
        // is returned, because createFromRowSet keeps only the final object.
        JanrainProvider obj = null;

        DbRowSet rowSet = findByParams(dbHelper, JanrainProvider.TABLE_NAME, projection, params);
        if (rowSet != null) {
            obj = createFromRowSet(rowSet);
        }

        return obj;
    }

    public static List<JanrainProvider> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    public static List<JanrainProvider> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params) {

        // Null when no row set is returned, but an empty list when the row set has no rows.
        List<JanrainProvider> objs = null;

        DbRowSet rowSet = findByParams(dbHelper, JanrainProvider.TABLE_NAME, projection, params);
        if (rowSet != null) {
            objs = new ArrayList<JanrainProvider>();

            rowSet.moveToFirst();
            while (!rowSet.isAfterLast()) {
                // Called through JanrainProvider, so a static getEmptyInstance declared on that
                // subclass hides the one here.
                JanrainProvider obj = JanrainProvider.getEmptyInstance(rowSet);

                obj.initFromRowSet(rowSet);
                objs.add(obj);

                rowSet.moveToNext();
            }

            // Released only after every row is copied, since each object reads from the current
            // row.
            rowSet.cleanup();
        }

        return objs;
    }

    public static DbRowSet findRowSetByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findRowSetByParams(dbHelper, PROJECTION, params);
    }

    /**
     * No cleanup happens here; the caller owns the returned row set and must release it.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params) {

        DbRowSet rowSet = findByParams(dbHelper, JanrainProvider.TABLE_NAME, projection, params);

        return rowSet;
    }

    /**
     * Each pass replaces obj, so with rows A and B the object from B is returned, and with no rows
     * the result is null. With cleanup false the row set stays open past its last row.
     */
    public static JanrainProvider createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        rowSet.moveToFirst();

        JanrainProvider obj = null;
        while (!rowSet.isAfterLast()) {
            obj = JanrainProvider.getEmptyInstance(rowSet);
            obj.initFromRowSet(rowSet);

            rowSet.moveToNext();
        }

        if (cleanup) rowSet.cleanup();

        return obj;
    }

    public static JanrainProvider createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<JanrainProvider> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Never returns null: a row set with no rows gives an empty list.
     */
    public static List<JanrainProvider> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        ArrayList<JanrainProvider> list = new ArrayList<JanrainProvider>();

        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            JanrainProvider obj = JanrainProvider.getEmptyInstance(rowSet);

            obj.initFromRowSet(rowSet);
            list.add(obj);

            rowSet.moveToNext();
        }

        if (cleanup) rowSet.cleanup();

        return list;
    }

    /**
     * Copies only the columns present in the row set, so the three janrain_auths values are set
     * only when the query selected their aliases; unknown column names are skipped.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        String[] colNames = rowSet.getColumnNames();
        for (String colName : colNames) {
            if (colName.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (colName.equals(COL_NAME)) {
                name = rowSet.getString(COL_NAME);
            } else if (colName.equals(COL_DESCRIPTIVE_NAME)) {
                descriptiveName = rowSet.getString(COL_DESCRIPTIVE_NAME);
            } else if (colName.equals(A_COL_IDENTIFIER)) {
                identifier = rowSet.getString(A_COL_IDENTIFIER);
            } else if (colName.equals(A_COL_USERNAME)) {
                username = rowSet.getString(A_COL_USERNAME);
            } else if (colName.equals(A_COL_IS_LINKED)) {
                // Read as an int and compared with 1, so any other value, including the 0 from the
                // CASE expression, gives false.
                int tempIsLinked = rowSet.getInt(A_COL_IS_LINKED);
                isLinked = (tempIsLinked == 1);
            }
        }
    }

    /**
     * Any exception from the helper passes straight through to the caller.
     */
    public static void batchProcess(DbHelper dbHelper, List<DbOperation> ops)
            throws Exception {

        dbHelper.batchProcess(ops, JanrainProvider.TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation op)
            throws Exception {

        dbHelper.processOperation(op, JanrainProvider.TABLE_NAME);
    }

    /**
     * Unlike the two methods above, no table name is handed to the helper; the returned long comes
     * straight from the helper's insert.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation op)
            throws Exception {

        return dbHelper.processInsertOperation(op);
    }
}
