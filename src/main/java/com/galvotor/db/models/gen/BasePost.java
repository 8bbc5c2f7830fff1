/*
 * Maps rows of the posts table to Post objects, together with values that exist only when a query
 * joins other tables. The table's own columns come from posts. Display value, dates and sort value
 * are read from a table named items, the owner's display value from owner_items, and the comment
 * count from a correlated subquery over posts. PROJECTION_MAP holds the SQL for each of these
 * names, and initFromRowSet copies back whichever of them the row set contains. Finders pass a
 * parameter map to the inherited four-argument findByParams and convert the result with
 * createFromRowSet or createAllFromRowSet, which release the row set by default.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Post;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for the posts table (statuses, topics and their comments). Display value and dates come
 * from the post's items row (z_type_id 10), and v_owner_display_value from its owner's items row;
 * PostQueryBuilder joins both.
 */
public class BasePost extends BaseModel {
    /**
     * Also the outer table name that the comment_count subquery refers to as posts._id, so the
     * outer query must use posts unaliased for that entry to work.
     */
    public static final String TABLE_NAME = "posts";
    public static final String COL_ID = "_id";
    public static final String COL_TYPE = "type";
    public static final String COL_CONTENT = "content";
    public static final String COL_PARENT_ID = "parent_id";
    public static final String COL_ABOUT_ID = "about_id";
    public static final String COL_ABOUT_TYPE_ID = "about_type_id";
    public static final String COL_OWNER_ID = "owner_id";
    public static final String COL_OWNER_TYPE_ID = "owner_type_id";
    public static final String COL_IMAGE_URI = "image_uri";
    public static final String COL_LIKE_COUNT = "like_count";

    /**
     * Names of derived values that have no column in posts; their fields are filled only when a
     * query selects these names through PROJECTION_MAP together with the tables they read from.
     */
    public static final String A_COL_DISPLAY_VALUE = "display_value";
    /**
     * created_on and updated_on come from the joined items row, since the posts schema has no date
     * columns of its own.
     */
    public static final String A_COL_CREATED_ON = "created_on";
    public static final String A_COL_UPDATED_ON = "updated_on";
    public static final String A_COL_SORT_VALUE = "sort_value";
    /**
     * Computed per post by the subquery mapped in PROJECTION_MAP rather than stored.
     */
    public static final String A_COL_COMMENT_COUNT = "comment_count";
    public static final String A_COL_V_OWNER_DISPLAY_VALUE = "v_owner_display_value";

    /**
     * _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so in SQLite it aliases the rowid and an
     * id freed by a delete may be handed out again. like_count defaults to 0 and cannot be null;
     * every other column is nullable.
     */
    public static final String CREATE_SQL = "CREATE TABLE posts (_id INTEGER PRIMARY KEY, type TEXT, content TEXT, parent_id INTEGER, about_id INTEGER, about_type_id INTEGER, owner_id INTEGER, owner_type_id INTEGER, image_uri TEXT, like_count INTEGER NOT NULL DEFAULT 0);";
    public static final String DROP_SQL = "DROP TABLE IF EXISTS posts;";
    public static final String DELETE_SQL = "DELETE FROM posts;";

    /**
     * Table-qualified forms used in PROJECTION_MAP, so joined tables cannot make a shared name
     * such as _id ambiguous.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_TYPE = TABLE_NAME + "." + COL_TYPE;
    public static final String Q_COL_CONTENT = TABLE_NAME + "." + COL_CONTENT;
    public static final String Q_COL_PARENT_ID = TABLE_NAME + "." + COL_PARENT_ID;
    public static final String Q_COL_ABOUT_ID = TABLE_NAME + "." + COL_ABOUT_ID;
    public static final String Q_COL_ABOUT_TYPE_ID = TABLE_NAME + "." + COL_ABOUT_TYPE_ID;
    public static final String Q_COL_OWNER_ID = TABLE_NAME + "." + COL_OWNER_ID;
    public static final String Q_COL_OWNER_TYPE_ID = TABLE_NAME + "." + COL_OWNER_TYPE_ID;
    public static final String Q_COL_IMAGE_URI = TABLE_NAME + "." + COL_IMAGE_URI;
    public static final String Q_COL_LIKE_COUNT = TABLE_NAME + "." + COL_LIKE_COUNT;

    /**
     * Own columns only. The A_COL_* aliases need the joins their query type adds, so a plain
     * findById leaves those fields at their defaults.
     */
    public static final String[] PROJECTION = new String[]{COL_ID, COL_TYPE, COL_CONTENT, COL_PARENT_ID, COL_ABOUT_ID, COL_ABOUT_TYPE_ID, COL_OWNER_ID, COL_OWNER_TYPE_ID, COL_IMAGE_URI, COL_LIKE_COUNT};
    /**
     * Maps each selectable name to its SQL. Own columns resolve to posts.<column>, while the
     * derived names reach into other tables or a subquery, so requesting them needs a query that
     * brings in items and owner_items under exactly those names.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    static {
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_TYPE, Q_COL_TYPE + " AS " + COL_TYPE);
        PROJECTION_MAP.put(COL_CONTENT, Q_COL_CONTENT + " AS " + COL_CONTENT);
        PROJECTION_MAP.put(COL_PARENT_ID, Q_COL_PARENT_ID + " AS " + COL_PARENT_ID);
        PROJECTION_MAP.put(COL_ABOUT_ID, Q_COL_ABOUT_ID + " AS " + COL_ABOUT_ID);
        PROJECTION_MAP.put(COL_ABOUT_TYPE_ID, Q_COL_ABOUT_TYPE_ID + " AS " + COL_ABOUT_TYPE_ID);
        PROJECTION_MAP.put(COL_OWNER_ID, Q_COL_OWNER_ID + " AS " + COL_OWNER_ID);
        PROJECTION_MAP.put(COL_OWNER_TYPE_ID, Q_COL_OWNER_TYPE_ID + " AS " + COL_OWNER_TYPE_ID);
        PROJECTION_MAP.put(COL_IMAGE_URI, Q_COL_IMAGE_URI + " AS " + COL_IMAGE_URI);
        PROJECTION_MAP.put(COL_LIKE_COUNT, Q_COL_LIKE_COUNT + " AS " + COL_LIKE_COUNT);
        // These four read from items; if the query has no table or alias named items, SQLite
        // rejects the statement with a no such column error.
        PROJECTION_MAP.put(A_COL_DISPLAY_VALUE, "items.display_value AS " + A_COL_DISPLAY_VALUE);
        PROJECTION_MAP.put(A_COL_CREATED_ON, "items.created_on AS " + A_COL_CREATED_ON);
        PROJECTION_MAP.put(A_COL_UPDATED_ON, "items.updated_on AS " + A_COL_UPDATED_ON);
        PROJECTION_MAP.put(A_COL_SORT_VALUE, "items.sort_value AS " + A_COL_SORT_VALUE);
        // The inner posts are aliased as comments, so posts._id refers to the outer row. For
        // example, if posts 7 and 8 both have parent_id 5, the post with _id 5 gets comment_count
        // 2, and a post with no children gets 0.
        PROJECTION_MAP.put(A_COL_COMMENT_COUNT, "(SELECT count(*) FROM posts AS comments WHERE comments.parent_id = posts._id) AS " + A_COL_COMMENT_COUNT);
        // owner_items is a separate name from items, which lets the post's own display value and
        // its owner's be selected in the same query.
        PROJECTION_MAP.put(A_COL_V_OWNER_DISPLAY_VALUE, "owner_items.display_value AS " + A_COL_V_OWNER_DISPLAY_VALUE);
    }

    /**
     * Own-column fields are set only when the projection selects them; the fields after likeCount
     * also need the derived names and their joins.
     */
    public long id;
    public String type;
    public String content;
    /**
     * parentId is the column the comment_count subquery matches against this post's _id.
     */
    public long parentId;
    /**
     * aboutId pairs with aboutTypeId, and ownerId with ownerTypeId; each id is read as a long and
     * each type id as an int.
     */
    public long aboutId;
    public int aboutTypeId;
    public long ownerId;
    public int ownerTypeId;
    public String imageUri;
    public int likeCount;
    public String displayValue;
    public String createdOn;
    public String updatedOn;
    public String sortValue;
    public int commentCount;
    public String vOwnerDisplayValue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getAboutId() {
        return aboutId;
    }

    public void setAboutId(long aboutId) {
        this.aboutId = aboutId;
    }

    public int getAboutTypeId() {
        return aboutTypeId;
    }

    public void setAboutTypeId(int aboutTypeId) {
        this.aboutTypeId = aboutTypeId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public int getOwnerTypeId() {
        return ownerTypeId;
    }

    public void setOwnerTypeId(int ownerTypeId) {
        this.ownerTypeId = ownerTypeId;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getSortValue() {
        return sortValue;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getVOwnerDisplayValue() {
        return vOwnerDisplayValue;
    }

    public void setVOwnerDisplayValue(String vOwnerDisplayValue) {
        this.vOwnerDisplayValue = vOwnerDisplayValue;
    }

    public static Post findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * The id goes into the map under the key id; turning that key into SQL happens in the
     * inherited findByParams.
     */
    public static Post findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", id);
        return findByParams(dbHelper, projection, args);
    }

    public static Post getEmptyInstance(DbRowSet rowSet) {
        // The row set is not consulted, so every row becomes a plain Post.
        return new Post();
    }

    public static Post findByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null when no row set comes back. When several rows match, the last one wins.
     */
    public static Post findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // The four-argument lookup inherited from the base class, scoped to posts.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        // Converts with cleanup on, so the row set is closed before the model is returned.
        return createFromRowSet(rowSet);
    }

    public static List<Post> findAllByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findAllByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null, not an empty list, when no row set comes back.
     */
    public static List<Post> findAllByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // Same query as the single-row finder; only the conversion of the row set differs.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        return createAllFromRowSet(rowSet);
    }

    public static DbRowSet findRowSetByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findRowSetByParams(dbHelper, PROJECTION, args);
    }

    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // Returns the row set unconverted and still open, so the caller must call cleanup() when
        // done.
        return findByParams(dbHelper, TABLE_NAME, projection, args);
    }

    /**
     * The last row wins, and an empty row set gives null.
     */
    public static Post createFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        Post model = null;
        // Rewinds before reading, so a cursor that was already moved still starts at the first
        // row.
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            // Builds a new instance per row. For example, with rows for posts 3, 4 and 6, three
            // Posts are built and only the one for post 6 is returned.
            model = Post.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }
        // With cleanupRowSet false, the caller keeps ownership of the row set and must release it.
        if (cleanupRowSet) {
            rowSet.cleanup();
        }
        return model;
    }

    public static Post createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Post> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    public static List<Post> createAllFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        List<Post> models = new ArrayList<Post>();
        rowSet.moveToFirst();
        // Builds one Post per row in cursor order; no rows gives an empty list.
        while (!rowSet.isAfterLast()) {
            Post model = Post.getEmptyInstance(rowSet);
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
        // Passes the whole list with this table's name; any exception from DbHelper reaches the
        // caller unchanged.
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        // No table name is passed here, unlike the two methods above; the returned long is
        // whatever DbHelper reports.
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; the others keep their current values.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Iterates only the columns actually present, so a projection of own columns never touches
        // the derived fields; unknown names are ignored.
        for (String col : rowSet.getColumnNames()) {
            if (col.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (col.equals(COL_TYPE)) {
                type = rowSet.getString(COL_TYPE);
            } else if (col.equals(COL_CONTENT)) {
                content = rowSet.getString(COL_CONTENT);
            } else if (col.equals(COL_PARENT_ID)) {
                parentId = rowSet.getLong(COL_PARENT_ID);
            } else if (col.equals(COL_ABOUT_ID)) {
                aboutId = rowSet.getLong(COL_ABOUT_ID);
            } else if (col.equals(COL_ABOUT_TYPE_ID)) {
                aboutTypeId = rowSet.getInt(COL_ABOUT_TYPE_ID);
            } else if (col.equals(COL_OWNER_ID)) {
                ownerId = rowSet.getLong(COL_OWNER_ID);
            } else if (col.equals(COL_OWNER_TYPE_ID)) {
                ownerTypeId = rowSet.getInt(COL_OWNER_TYPE_ID);
            } else if (col.equals(COL_IMAGE_URI)) {
                imageUri = rowSet.getString(COL_IMAGE_URI);
            } else if (col.equals(COL_LIKE_COUNT)) {
                likeCount = rowSet.getInt(COL_LIKE_COUNT);
            } else if (col.equals(A_COL_DISPLAY_VALUE)) {
                // From here on the names are derived aliases, present only when the query selected
                // them through PROJECTION_MAP.
                displayValue = rowSet.getString(A_COL_DISPLAY_VALUE);
            } else if (col.equals(A_COL_CREATED_ON)) {
                createdOn = rowSet.getString(A_COL_CREATED_ON);
            } else if (col.equals(A_COL_UPDATED_ON)) {
                updatedOn = rowSet.getString(A_COL_UPDATED_ON);
            } else if (col.equals(A_COL_SORT_VALUE)) {
                sortValue = rowSet.getString(A_COL_SORT_VALUE);
            } else if (col.equals(A_COL_COMMENT_COUNT)) {
                // Read as an int from the count(*) subquery, so a post without comments gets 0.
                commentCount = rowSet.getInt(A_COL_COMMENT_COUNT);
            } else if (col.equals(A_COL_V_OWNER_DISPLAY_VALUE)) {
                vOwnerDisplayValue = rowSet.getString(A_COL_V_OWNER_DISPLAY_VALUE);
            }
        }
    }
}
