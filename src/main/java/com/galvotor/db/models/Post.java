/*
 * Post model that writes posts from DTOs, deletes them together with their item rows, adjusts like
 * counts, pages through post sync, filters viewable rows and turns an edited post into an upload
 * form. Deletes build operations per id and apply them in one batch on the posts table. Sync runs
 * up to five pages of the posts job while pages return data, then one likes job. getForm compares
 * the current image uri with the stored original one to choose between no change, a delete, or a
 * new attachment built from the mime type and input stream.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.PostDTO;
import com.galvotor.api.forms.PostForm;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.api.utils.IOUtils;
import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.jobs.SyncJob;
import com.galvotor.db.jobs.SyncPostLikesJob;
import com.galvotor.db.jobs.SyncPostsJob;
import com.galvotor.db.models.gen.BasePost;
import com.galvotor.db.readers.PostReader;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public class Post extends BasePost {
    /**
     * Each entry is an SQL ORDER BY fragment over items columns, so any query using one must join
     * items.
     */
    public static final List<String> STATUS_SORT_OPTIONS = new ArrayList<>();

    public static final List<String> TOPIC_SORT_OPTIONS = new ArrayList<>();

    public static final List<String> NOTE_SORT_OPTIONS = new ArrayList<>();

    static {
        STATUS_SORT_OPTIONS.add("items.created_on DESC");

        TOPIC_SORT_OPTIONS.add("items.updated_on DESC, UPPER(items.sort_value) ASC"); // last activity
        TOPIC_SORT_OPTIONS.add("comment_count DESC, items.updated_on DESC"); // comment count

        NOTE_SORT_OPTIONS.add("items.created_on DESC"); // date added
    }

    private List<Long> mSharingOptions = new ArrayList<>();

    /**
     * Compared with getImageUri() in getForm: while the two are equal, the form carries no
     * attachment change.
     */
    private String mOriginalImageUri;

    private String mimeType;
    private InputStream imageInputStream;

    private Long exhibitorId;

    /**
     * Set true by newComment; getForm includes sharing options only when this is true.
     */
    private boolean mNewRecord;

    public static void createOrUpdate(DbHelper h, List<PostDTO> dtoList) throws Exception {
        batchProcess(h, new PostReader(h).parse(dtoList));
    }

    public static void createOrUpdate(DbHelper h, PostDTO dto) throws Exception {
        List<PostDTO> dtoList = new ArrayList<>();
        dtoList.add(dto);
        createOrUpdate(h, dtoList);
    }

    /**
     * Operations for all ids go into one batch with posts as the changed table, so the posts and
     * their item rows are written together.
     */
    public static void delete(DbHelper h, List<Long> postIds) throws Exception {
        List<DbOperation> ops = new ArrayList<>();
        for (Long id : postIds) {
            ops.addAll(getDeleteOperations(id));
        }
        h.batchProcess(ops, "posts");
    }

    public static void delete(DbHelper h, long postId) throws Exception {
        List<Long> postIds = new ArrayList<>();
        postIds.add(postId);
        delete(h, postIds);
    }

    public static List<DbOperation> getDeleteOperations(Long postId) {
        List<DbOperation> ops = new ArrayList<>();
        DbOperation op = DbOperation.newDelete("posts");
        op.setSelection("posts._id = ?", postId);
        ops.add(op);
        // Adds the item rows keyed by this id and the post type, so the post and its item leave in
        // the same batch.
        ops.addAll(Item.getDeleteOperations(postId, DbConstants.TYPE_POST));
        return ops;
    }

    public static int getLikeCount(DbHelper h, long postId) {
        String[] fields = {"like_count"};
        Map<String, Object> params = new HashMap<>();
        // The id is passed as a string and only like_count is selected. A post with no row reads
        // as 0.
        params.put("id", String.valueOf(postId));
        Post p = Post.findByParams(h, fields, params);
        return p != null ? p.getLikeCount() : 0;
    }

    public static void setLikeCount(DbHelper h, long postId, int likeCount) {
        ColumnValues cv = h.newColumnValues();
        cv.put("like_count", Integer.valueOf(likeCount));
        DbOperation op = DbOperation.newUpdate("posts");
        op.setSelection("posts._id = ?", Long.valueOf(postId));
        op.setColumnValues(cv);
        // Failures are printed and swallowed, so callers get no sign that the count was not
        // stored.
        try {
            h.processOperation(op, "posts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void incrementLikeCount(DbHelper h, long postId) {
        // Reads the count and stores one more, e.g. 3 becomes 4. A post with no row reads as 0,
        // and the update then matches no row.
        setLikeCount(h, postId, getLikeCount(h, postId) + 1);
    }

    public static void decrementLikeCount(DbHelper h, long postId) {
        int count = getLikeCount(h, postId);
        // Stops at zero: a count of 0 writes nothing, so this method never stores a negative
        // count.
        if (count > 0) {
            --count;
            setLikeCount(h, postId, count);
        }
    }

    public static void sync(AppConfig cfg, String remoteUpdatedOn) throws Exception {
        String dbUpdatedOn = ZSyncResult.getLastUpdatedRecordTime(cfg, SyncPostsJob.class);
        // Runs only when the remote time compares as newer than the last stored SyncPostsJob
        // record time.
        if (DateUtils.compare(remoteUpdatedOn, dbUpdatedOn) == 1) {
            int page = 1;
            // Fetches pages 1 to 5 at most, each with the old stored time. The loop ends at the
            // first page that downloads nothing: data on pages 1 and 2 and none on 3 runs three
            // jobs.
            while (page <= 5) {
                SyncJob job = new SyncPostsJob(cfg, page, dbUpdatedOn);
                job.execute();
                int downloaded = job.getDownloadCount();
                if (downloaded > 0) {
                    ++page;
                } else {
                    break;
                }
            }

            // sync post likes once the posts are downloaded
            new SyncPostLikesJob(cfg).execute();
        }
    }

    /**
     * A post with owner id 0 is always viewable. An owned post is viewable only when its owner
     * display value is non-empty.
     */
    public boolean isValidForViewing() {
        if (getOwnerId() == 0) {
            return true;
        } else {
            return !StringUtils.isEmpty(getVOwnerDisplayValue());
        }
    }

    public static List<Post> getViewablePostsFromRowSet(DbRowSet rs) {
        List<Post> posts = new ArrayList<>();
        // Walks every row from the first. The row set is not cleaned up here, so the caller still
        // owns it.
        rs.moveToFirst();
        while (!rs.isAfterLast()) {
            Post p = new Post();
            p.initFromRowSet(rs);
            if (p.isValidForViewing()) {
                posts.add(p);
            }
            rs.moveToNext();
        }
        return posts;
    }

    public boolean isNewRecord() {
        return mNewRecord;
    }

    public void setNewRecord(boolean newRecord) {
        mNewRecord = newRecord;
    }

    public List<Long> getSharingOptions() {
        return mSharingOptions;
    }

    public void setSharingOptions(List<Long> mSharingOptions) {
        this.mSharingOptions = mSharingOptions;
    }

    public String getOriginalImageUri() {
        return mOriginalImageUri;
    }

    public void setOriginalImageUri(String originalImageUri) {
        mOriginalImageUri = originalImageUri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public InputStream getImageInputStream() {
        return imageInputStream;
    }

    public void setImageInputStream(InputStream imageInputStream) {
        this.imageInputStream = imageInputStream;
    }

    public Long getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(Long exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public PostForm getForm() throws FileNotFoundException {
        // Content and type are always copied. Other fields are copied only when set or non-zero,
        // and sharing options only on a new record with a non-empty list.
        PostForm form = new PostForm();
        form.setContent(getContent());
        form.setType(getType());

        String displayValue = getDisplayValue();
        if (displayValue != null) {
            form.setDisplayValue(displayValue);
        }

        // An exhibitor id makes the exhibitor the creator, with the creator type taken from the
        // exhibitor type constant.
        if (getExhibitorId() != null) {
            form.setCreatorId(getExhibitorId());
            form.setCreatorType(DbConstants.getTypeClass(DbConstants.TYPE_EXHIBITOR));
        }

        long parentId = getParentId();
        if (parentId != 0) {
            form.setParentId(parentId);
        }

        long aboutId = getAboutId();
        if (aboutId != 0) {
            form.setAboutId(aboutId);
        }

        if (getAboutTypeId() != 0) {
            form.setAboutType(DbConstants.getTypeClass(getAboutTypeId()));
        }

        List<Long> sharingOptions = getSharingOptions();
        if (isNewRecord() && sharingOptions != null && !sharingOptions.isEmpty()) {
            form.setSharingOptions(getSharingOptions());
        }

        // An unchanged uri sends nothing, a cleared uri asks for the attachment to be deleted, and
        // a new uri uploads the stream.
        if (!StringUtils.equals(getOriginalImageUri(), getImageUri())) {
            if (StringUtils.isEmpty(getImageUri())) {
                form.setDeleteAttachment();
            } else {
                String filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
                try {
                    String path = new URI(getImageUri()).getPath();
                    int pos = path.lastIndexOf('/');
                    if (pos != -1) {
                        filename = path.substring(pos + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The body is built from the mime type and input stream set on this post, so both
                // have to be set before calling whenever the image uri changed.
                MediaType mMediaType = MediaType.parse(getMimeType());
                form.setAttachment(filename, IOUtils.createRequestBody(mMediaType, getImageInputStream()));
            }
        }
        return form;
    }

    /**
     * Makes a reply to this post that shares its about id and about type, has its parent set to
     * this post's id, and is marked as a new record so getForm sends sharing options.
     */
    public Post newComment() {
        Post comment = new Post();
        comment.setType("comment");
        comment.setAboutId(getAboutId());
        comment.setAboutTypeId(getAboutTypeId());
        comment.setNewRecord(true);
        comment.setParentId(getId());
        return comment;
    }
}
