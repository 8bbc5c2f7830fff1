/*
 * User model that writes users from DTOs, reads interest tags, lists attendee ids, formats
 * position and location text, deletes users with their item rows and runs paged user sync. The tag
 * helpers all go through Tag.findAllUserTags, for the device user or for this user's own id, and
 * return names, display names or ids as lists or joined strings. Each sync method compares a
 * remote update time with the last stored record time of its job class and runs the job only when
 * the remote side is newer.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.jobs.SyncJob;
import com.galvotor.db.jobs.SyncMainUserJob;
import com.galvotor.db.jobs.SyncMyContactsFromNetworkJob;
import com.galvotor.db.jobs.SyncUsersJob;
import com.galvotor.db.models.gen.BaseUser;
import com.galvotor.db.querybuilders.UserQueryBuilder;
import com.galvotor.db.readers.UserReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User extends BaseUser {
    private static final String TAG = "User";

    /**
     * Cache for getCurrentUserTags shared across the class. Once set, it is returned whatever
     * device user id a later caller passes, unless other code assigns it.
     */
    public static String currentUserTags;

    /**
     * ORDER BY fragments that use users, items and addresses columns, so the query has to join
     * those tables. Each IS NULL term sorts false before true, which puts null values last.
     */
    public static final ArrayList<String> SORT_OPTIONS = new ArrayList<>();

    static {
        SORT_OPTIONS.add("UPPER(users.first_name) ASC, UPPER(users.last_name) ASC");
        SORT_OPTIONS.add("UPPER(users.last_name) ASC, UPPER(users.first_name) ASC");
        SORT_OPTIONS.add("UPPER(users.organization) IS NULL, UPPER(users.organization) ASC, UPPER(users.last_name) ASC");
        SORT_OPTIONS.add("items.updated_on DESC, UPPER(users.last_name) ASC");
        SORT_OPTIONS.add("UPPER(addresses.state) IS NULL, UPPER(addresses.state) ASC, UPPER(users.last_name) ASC");
        SORT_OPTIONS.add("UPPER(addresses.country_code) IS NULL, UPPER(addresses.country_code) ASC, UPPER(users.last_name) ASC");
    }

    private Lead lead;

    private Address address;

    /**
     * These three stay null until loadTagIds fills tagIds, or loadTagNames fills tagNameList and
     * tagNames, for this user's own id.
     */
    public List<Long> tagIds;

    public List<String> tagNameList;

    public String tagNames;

    public Lead getLead() {
        return lead;
    }

    public void setLead(Lead lead) {
        this.lead = lead;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public static void createOrUpdate(DbHelper h, List<UserDTO> dtoList, Long deviceUserId) throws Exception {
        batchProcess(h, new UserReader(h, deviceUserId).parse(dtoList));
    }

    public static void createOrUpdate(DbHelper h, UserDTO dto, Long deviceUserId) throws Exception {
        batchProcess(h, new UserReader(h, deviceUserId).parse(dto));
    }

    /**
     * Joins tag names with a bare comma and no space, e.g. Design,Mobile.
     */
    public static String getInterestTagsForSync(DbHelper h, Long deviceUserId) {
        List<Tag> tags = Tag.findAllUserTags(h, deviceUserId);
        List<String> tagNames = new ArrayList<>();
        for (Tag t : tags) {
            tagNames.add(t.getName());
        }
        return StringUtils.join(tagNames, ",");
    }

    public static String getCurrentUserTags(DbHelper h, Long deviceUserId) {
        // Only the first call queries. Later calls return the cached string even when they pass a
        // different deviceUserId.
        if (currentUserTags == null) {
            currentUserTags = getInterestTagsForSync(h, deviceUserId);
        }
        return currentUserTags;
    }

    public static List<String> getUserTagNames(DbHelper h, Long deviceUserId) {
        List<Tag> tags = Tag.findAllUserTags(h, deviceUserId);
        List<String> tagNames = new ArrayList<>();
        for (Tag t : tags) {
            tagNames.add(t.getName());
        }
        return tagNames;
    }

    /**
     * Tag ids are joined with a bare comma, e.g. 4,17.
     */
    public static String getCurrentUserTagIds(DbHelper h, Long deviceUserId) {
        List<Tag> tags = Tag.findAllUserTags(h, deviceUserId);
        List<String> tagIds = new ArrayList<>();
        for (Tag t : tags) {
            tagIds.add(String.valueOf(t.getId()));
        }
        return StringUtils.join(tagIds, ",");
    }

    public void loadTagIds(DbHelper h) {
        List<Tag> tags = Tag.findAllUserTags(h, id);
        tagIds = new ArrayList<>();
        for (Tag t : tags) {
            tagIds.add(Long.valueOf(t.id));
        }
    }

    /**
     * Uses display names rather than names, joined with a comma and a space for display, e.g.
     * Design, Mobile.
     */
    public void loadTagNames(DbHelper h) {
        List<Tag> tags = Tag.findAllUserTags(h, id);
        tagNameList = new ArrayList<>();
        for (Tag t : tags) {
            tagNameList.add(t.getDisplayName());
        }
        tagNames = StringUtils.join(tagNameList, ", ");
    }

    public static List<Long> getUserIdsForSync(DbHelper h) {
        List<Long> userIds = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        // The query type selects attendees in the users query. Only _id is read from each row.
        params.put("query_type", String.valueOf(UserQueryBuilder.QUERY_TYPE_ATTENDEES));

        try {
            DbRowSet rs = h.query("users", null, params);
            rs.moveToFirst();
            while (!rs.isAfterLast()) {
                userIds.add(rs.getLong("_id"));
                rs.moveToNext();
            }
            rs.cleanup();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userIds;
    }

    /**
     * Null parts become empty, and the separator is added only after a non-empty position.
     * Engineer and Acme give "Engineer - Acme", no position gives "Acme", and no organization
     * gives "Engineer - ".
     */
    public String getPositionAndOrganization() {
        String pos = getPosition();
        String org = getOrganization();
        pos = (pos == null) ? "" : pos;
        org = (org == null) ? "" : org;

        if (! StringUtils.isEmpty(pos)) {
            pos += " - ";
        }

        return pos += org;
    }

    public String getLocation() {
        List<String> locParts = new ArrayList<>();
        // City, state and country code are joined in that order with a comma and a space. Each
        // part goes to the join as it is, null or empty included.
        locParts.add(getCity());
        locParts.add(getState());
        locParts.add(getCountryCode());
        return StringUtils.join(locParts, ", ");
    }

    public static void delete(DbHelper h, Long userId) throws Exception {
        List<DbOperation> ops = getDeleteOperations(userId);
        // getDeleteOperations always returns at least the users delete, so this check never skips
        // the batch for a single id.
        if (! ops.isEmpty()) {
            h.batchProcess(ops, "users");
        }
    }

    public static void delete(DbHelper h, List<Long> userIds) throws Exception {
        List<DbOperation> ops = new ArrayList<>();
        for (Long userId : userIds) {
            ops.addAll(getDeleteOperations(userId));
        }

        if (! ops.isEmpty()) {
            h.batchProcess(ops, "users");
        }
    }

    public static List<DbOperation> getDeleteOperations(Long userId) {
        List<DbOperation> ops = new ArrayList<>();
        DbOperation op = DbOperation.newDelete("users");
        // Unlike the posts delete, the selection uses the bare _id column with no table prefix.
        op.setSelection("_id = ?", userId);
        ops.add(op);
        ops.addAll(Item.getDeleteOperations(userId, DbConstants.TYPE_USER));
        return ops;
    }

    public static void sync(AppConfig cfg, String remoteUpdatedOn) throws Exception {
        String dbUpdatedOn = ZSyncResult.getLastUpdatedRecordTime(cfg, SyncUsersJob.class);
        // Only on newer remote data: the main user is synced first, then up to twenty pages of
        // users, each fetched with the old stored time, stopping at the first page that downloads
        // nothing.
        if (DateUtils.compare(remoteUpdatedOn, dbUpdatedOn) == 1) {
            new SyncMainUserJob(cfg).execute();

            int page = 1;
            while (page <= 20) {
                SyncJob job = new SyncUsersJob(cfg, page, dbUpdatedOn);
                job.execute();
                int downloaded = job.getDownloadCount();
                if (downloaded > 0) {
                    ++page;
                } else {
                    break;
                }
            }
        }
    }

    public static void syncMyContacts(AppConfig cfg, String remoteUpdatedOn) throws Exception {
        String dbUpdatedOn = ZSyncResult.getLastUpdatedRecordTime(cfg, SyncMyContactsFromNetworkJob.class);
        if (DateUtils.compare(remoteUpdatedOn, dbUpdatedOn) == 1) {
            new SyncMyContactsFromNetworkJob(cfg).execute();
        }
    }

    public static void syncMainUser(AppConfig cfg, String remoteUpdatedOn) throws Exception {
        // Compared against the main user job's own stored record time, not the time stored for
        // SyncUsersJob.
        String dbUpdatedOn = ZSyncResult.getLastUpdatedRecordTime(cfg, SyncMainUserJob.class);
        if (DateUtils.compare(remoteUpdatedOn, dbUpdatedOn) == 1) {
            new SyncMainUserJob(cfg).execute();
        }
    }


    public static User findByClientId(DbHelper h, String clientId) {
        Map<String, Object> params = new HashMap<>();
        params.put("client_id", clientId);
        return findByParams(h, params);
    }
}
