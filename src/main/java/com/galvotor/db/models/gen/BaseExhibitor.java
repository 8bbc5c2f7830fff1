/*
 * Maps the exhibitors table to Exhibitor model objects and holds the table's names, schema and
 * clear/drop statements. Finders put their criteria in a params map and pass it, with TABLE_NAME
 * and a projection, to the inherited BaseModel.findByParams. They then walk the returned DbRowSet,
 * asking Exhibitor for a blank instance per row and filling it through initFromRowSet. Only the
 * five stored columns are in the default PROJECTION. The twelve computed values (display name,
 * booth and feature lists, flags, counts) arrive only when a query selects them, and their
 * PROJECTION_MAP expressions read from other joined tables. The write helpers only forward
 * DbOperation objects to DbHelper.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Exhibitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseExhibitor extends BaseModel {
    /**
     * Passed to the inherited finders and to DbHelper's batchProcess and processOperation, and
     * used to build the qualified names and the SQL statements at the end.
     */
    public static final String TABLE_NAME = "exhibitors";

    /**
     * initFromRowSet compares row-set column names against these exact strings, so a query must
     * return each column under exactly this name for its field to be filled.
     */
    public static final String COL_ID = "_id";
    public static final String COL_BOOTH = "booth";
    public static final String COL_SPONSORSHIP_ID = "sponsorship_id";
    public static final String COL_SPONSOR = "sponsor";
    public static final String COL_EXHIBITOR = "exhibitor";

    /**
     * Table-qualified names for queries that join exhibitors with other tables, where a bare _id
     * would be ambiguous; PROJECTION_MAP aliases them back to the plain names.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_BOOTH = TABLE_NAME + "." + COL_BOOTH;
    public static final String Q_COL_SPONSORSHIP_ID = TABLE_NAME + "." + COL_SPONSORSHIP_ID;
    public static final String Q_COL_SPONSOR = TABLE_NAME + "." + COL_SPONSOR;
    public static final String Q_COL_EXHIBITOR = TABLE_NAME + "." + COL_EXHIBITOR;

    /**
     * Aliases of computed columns that are not in the exhibitors table (see CREATE_SQL); a row set
     * carries them only when its query selects the matching PROJECTION_MAP expression.
     */
    public static final String A_COL_NAME = "name";
    public static final String A_COL_CONTENT = "content";
    public static final String A_COL_ICON_URI = "icon_uri";
    public static final String A_COL_IS_MY_EXHIBITOR = "is_my_exhibitor";
    public static final String A_COL_BOOTH_NAMES = "booth_names";
    public static final String A_COL_BUILDING_NAMES = "building_names";
    public static final String A_COL_FEATURE_IDS = "feature_ids";
    public static final String A_COL_MAP_IDS = "map_ids";
    public static final String A_COL_HAS_COLLATERAL = "has_collateral";
    public static final String A_COL_SPONSORSHIP_NAME = "sponsorship_name";
    public static final String A_COL_CONTACT_COUNT = "contact_count";
    public static final String A_COL_PENDING_ACTIONS = "pending_actions";

    /**
     * Default column list for the finders: only the five stored columns, so models loaded with it
     * keep every computed field null, false or 0.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_BOOTH,
        COL_SPONSORSHIP_ID,
        COL_SPONSOR,
        COL_EXHIBITOR
    };

    /**
     * Maps each result name to the SQL expression that produces it. Every expression ends in AS
     * plus that same name, so the row-set key is what initFromRowSet looks for. It is filled once
     * by the static block below.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_BOOTH, Q_COL_BOOTH + " AS " + COL_BOOTH);
        PROJECTION_MAP.put(COL_SPONSORSHIP_ID, Q_COL_SPONSORSHIP_ID + " AS " + COL_SPONSORSHIP_ID);
        PROJECTION_MAP.put(COL_SPONSOR, Q_COL_SPONSOR + " AS " + COL_SPONSOR);
        PROJECTION_MAP.put(COL_EXHIBITOR, Q_COL_EXHIBITOR + " AS " + COL_EXHIBITOR);

        // From here on the expressions read from items, my_items, booths, features,
        // collateral_owners, sponsorships and grouped_actions, so they only work in a query that
        // joins those tables under these exact names.
        PROJECTION_MAP.put(A_COL_NAME, "items.display_value AS " + A_COL_NAME);
        PROJECTION_MAP.put(A_COL_CONTENT, "items.content AS " + A_COL_CONTENT);
        PROJECTION_MAP.put(A_COL_ICON_URI, "items.icon_uri AS " + A_COL_ICON_URI);
        // Yields 1 when a my_items row matched, meaning its z_id is not NULL, and 0 otherwise;
        // initFromRowSet turns 1 into true.
        PROJECTION_MAP.put(A_COL_IS_MY_EXHIBITOR, "CASE WHEN " +
            "my_items.z_id IS NULL THEN 0 ELSE 1 END AS " + A_COL_IS_MY_EXHIBITOR);
        // group_concat is an aggregate, so without grouping the whole result collapses to one row.
        // Because it skips NULLs, the coalesce keeps one '0' entry per joined row that has no
        // name. For example, names A, NULL, B give A||0||B, the same length as the building list.
        PROJECTION_MAP.put(A_COL_BOOTH_NAMES, "group_concat(coalesce(booths.booth_name, '0'"
            + "), '||') AS "+ A_COL_BOOTH_NAMES);
        // Built the same way from booths.building_name, so its entries line up by position with
        // booth_names.
        PROJECTION_MAP.put(A_COL_BUILDING_NAMES, "group_concat(coalesce(booths.building_name, '0'"
            + "), '||') AS "+ A_COL_BUILDING_NAMES);
        // Feature ids and, below, their map ids use the same '||' joining; a '0' entry marks a
        // joined row without a feature.
        PROJECTION_MAP.put(A_COL_FEATURE_IDS, "group_concat(coalesce(features._id, '0'"
            + "), '||') AS "+ A_COL_FEATURE_IDS);
        PROJECTION_MAP.put(A_COL_MAP_IDS, "group_concat(coalesce(features.map_id, '0'"
            + "), '||') AS "+ A_COL_MAP_IDS);
        // 1 when a collateral_owners row matched, else 0; read back as a boolean.
        PROJECTION_MAP.put(A_COL_HAS_COLLATERAL, "CASE WHEN collateral_owners.z_id IS NULL THEN 0 ELSE 1 END AS " +
            A_COL_HAS_COLLATERAL);
        // Aliased to sponsorship_name because the plain alias name is already used for the items
        // display value.
        PROJECTION_MAP.put(A_COL_SPONSORSHIP_NAME, "sponsorships.name AS " + A_COL_SPONSORSHIP_NAME);
        // Counts the item roles of this exhibitor with source type 3 and role 3001
        PROJECTION_MAP.put(A_COL_CONTACT_COUNT, "(SELECT count(*) FROM item_roles WHERE " +
            "item_roles.source_id = " + Q_COL_ID + " AND item_roles.source_type_id = " +
            "3 AND item_roles.role_id = 3001) AS " +
            A_COL_CONTACT_COUNT);
        // Read back as a raw string; initFromRowSet does not parse it.
        PROJECTION_MAP.put(A_COL_PENDING_ACTIONS, "grouped_actions.action_types AS " + A_COL_PENDING_ACTIONS);
    }

    /**
     * Stored-column fields; each is set only when its column is in the row set and otherwise keeps
     * its Java default.
     */
    public long id;
    public String booth;
    public long sponsorshipId;
    public int sponsor;
    public int exhibitor;

    /**
     * Computed fields. The list-valued ones hold the whole '||'-joined text as one string.
     */
    public String name;
    public String content;
    public String iconUri;
    public boolean isMyExhibitor;
    public String boothNames;
    public String buildingNames;
    public String featureIds;
    public String mapIds;
    public boolean hasCollateral;
    public String sponsorshipName;
    public int contactCount;
    public String pendingActions;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBooth() {
        return booth;
    }

    public void setBooth(String booth) {
        this.booth = booth;
    }

    public long getSponsorshipId() {
        return sponsorshipId;
    }

    public void setSponsorshipId(long sponsorshipId) {
        this.sponsorshipId = sponsorshipId;
    }

    public int getSponsor() {
        return sponsor;
    }

    public void setSponsor(int sponsor) {
        this.sponsor = sponsor;
    }

    public int getExhibitor() {
        return exhibitor;
    }

    public void setExhibitor(int exhibitor) {
        this.exhibitor = exhibitor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public boolean isMyExhibitor() {
        return isMyExhibitor;
    }

    public void setIsMyExhibitor(boolean isMyExhibitor) {
        this.isMyExhibitor = isMyExhibitor;
    }

    public String getBoothNames() {
        return boothNames;
    }

    public void setBoothNames(String boothNames) {
        this.boothNames = boothNames;
    }

    public String getBuildingNames() {
        return buildingNames;
    }

    public void setBuildingNames(String buildingNames) {
        this.buildingNames = buildingNames;
    }

    public String getFeatureIds() {
        return featureIds;
    }

    public void setFeatureIds(String featureIds) {
        this.featureIds = featureIds;
    }

    public String getMapIds() {
        return mapIds;
    }

    public void setMapIds(String mapIds) {
        this.mapIds = mapIds;
    }

    public boolean hasCollateral() {
        return hasCollateral;
    }

    public void setHasCollateral(boolean hasCollateral) {
        this.hasCollateral = hasCollateral;
    }

    public String getSponsorshipName() {
        return sponsorshipName;
    }

    public void setSponsorshipName(String sponsorshipName) {
        this.sponsorshipName = sponsorshipName;
    }

    public int getContactCount() {
        return contactCount;
    }

    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }

    public String getPendingActions() {
        return pendingActions;
    }

    public void setPendingActions(String pendingActions) {
        this.pendingActions = pendingActions;
    }

    /**
     * Uses the default projection; returns null when nothing matches.
     */
    public static Exhibitor findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and delegates; turning that key into a condition is left to
     * the inherited findByParams.
     */
    public static Exhibitor findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        return findByParams(dbHelper, projection, params);
    }

    /**
     * The rowSet argument is not read; each call returns a new, unfilled Exhibitor.
     */
    public static Exhibitor getEmptyInstance(DbRowSet rowSet) {
        return new Exhibitor();
    }

    public static Exhibitor findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back. Otherwise it returns the model for the last row, or
     * null for an empty set, and the row set is cleaned up.
     */
    public static Exhibitor findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        return createFromRowSet(rowSet);
    }

    public static List<Exhibitor> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Gives null when no row set comes back, but an empty list when the set has no rows, so
     * callers must handle both.
     */
    public static List<Exhibitor> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        return createAllFromRowSet(rowSet);
    }

    public static DbRowSet findRowSetByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findRowSetByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns the raw row set without building models; nothing here cleans it up, so that is left
     * to the caller.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        return findByParams(dbHelper, TABLE_NAME, projection, params);
    }

    /**
     * Builds a model for every row but keeps only the last one, so a multi-row result silently
     * yields its final row and an empty set yields null. With cleanup false the row set is left
     * for the caller.
     */
    public static Exhibitor createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        Exhibitor model = null;
        // Rewinds first, so a row set the caller has already moved is still read from its start.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            model = Exhibitor.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }

        if (cleanup) {
            rowSet.cleanup();
        }

        return model;
    }

    public static Exhibitor createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Exhibitor> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * One model per row in row order; an empty set gives an empty list.
     */
    public static List<Exhibitor> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        List<Exhibitor> models = new ArrayList<Exhibitor>();
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // Called through Exhibitor, so a static getEmptyInstance declared there hides this
            // class's one and decides the instance type.
            Exhibitor model = Exhibitor.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            models.add(model);
            rowSet.moveToNext();
        }

        if (cleanup) {
            rowSet.cleanup();
        }

        return models;
    }

    /**
     * Hands the whole list to the helper along with this table's name; any exception from the
     * helper propagates.
     */
    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    /**
     * Unlike the two methods above, it passes only the operation and no table name, and returns
     * whatever long the helper reports.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Visits only the columns present, matching names exactly. Unknown names are skipped and
     * absent ones leave their field unchanged, so an instance reused across rows can keep earlier
     * values.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_BOOTH)) {
                booth = rowSet.getString(COL_BOOTH);
            } else if (key.equals(COL_SPONSORSHIP_ID)) {
                sponsorshipId = rowSet.getLong(COL_SPONSORSHIP_ID);
            } else if (key.equals(COL_SPONSOR)) {
                sponsor = rowSet.getInt(COL_SPONSOR);
            } else if (key.equals(COL_EXHIBITOR)) {
                exhibitor = rowSet.getInt(COL_EXHIBITOR);
            } else if (key.equals(A_COL_NAME)) {
                name = rowSet.getString(A_COL_NAME);
            } else if (key.equals(A_COL_CONTENT)) {
                content = rowSet.getString(A_COL_CONTENT);
            } else if (key.equals(A_COL_ICON_URI)) {
                iconUri = rowSet.getString(A_COL_ICON_URI);
            } else if (key.equals(A_COL_IS_MY_EXHIBITOR)) {
                // Only exactly 1 counts as true; 0 or any other value gives false.
                isMyExhibitor = (rowSet.getInt(A_COL_IS_MY_EXHIBITOR) == 1);
            } else if (key.equals(A_COL_BOOTH_NAMES)) {
                boothNames = rowSet.getString(A_COL_BOOTH_NAMES);
            } else if (key.equals(A_COL_BUILDING_NAMES)) {
                buildingNames = rowSet.getString(A_COL_BUILDING_NAMES);
            } else if (key.equals(A_COL_FEATURE_IDS)) {
                featureIds = rowSet.getString(A_COL_FEATURE_IDS);
            } else if (key.equals(A_COL_MAP_IDS)) {
                mapIds = rowSet.getString(A_COL_MAP_IDS);
            } else if (key.equals(A_COL_HAS_COLLATERAL)) {
                hasCollateral = rowSet.getInt(A_COL_HAS_COLLATERAL) == 1;
            } else if (key.equals(A_COL_SPONSORSHIP_NAME)) {
                sponsorshipName = rowSet.getString(A_COL_SPONSORSHIP_NAME);
            } else if (key.equals(A_COL_CONTACT_COUNT)) {
                contactCount = rowSet.getInt(A_COL_CONTACT_COUNT);
            } else if (key.equals(A_COL_PENDING_ACTIONS)) {
                pendingActions = rowSet.getString(A_COL_PENDING_ACTIONS);
            }
        }
    }

    /**
     * booth and sponsorship_id may be NULL, while inserts must supply sponsor and exhibitor. None
     * of the computed columns belong to the table.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_BOOTH + " TEXT, " +
        COL_SPONSORSHIP_ID + " INTEGER, " +
        COL_SPONSOR + " INTEGER NOT NULL, " +
        COL_EXHIBITOR + " INTEGER NOT NULL" +
        ");";

    /**
     * Removes every row but keeps the table; with SQLite AUTOINCREMENT, ids are not reused even
     * after this.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    /**
     * IF EXISTS makes this a no-op when the table is absent.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
