/*
 * Extends the exhibitor model with address and phone holders, plus static helpers that write,
 * delete and sync exhibitors. ExhibitorReader parses the full exhibitor list and the user's own
 * exhibitors separately, and the resulting operations are applied as one batch. Each of the three
 * sync methods compares the remote time with the last record time stored for its own job class. It
 * runs that job only when the result is exactly 1.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.ExhibitorDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.jobs.SyncExhibitorsJob;
import com.galvotor.db.jobs.SyncJob;
import com.galvotor.db.jobs.SyncMyExhibitorsFromNetworkJob;
import com.galvotor.db.jobs.SyncMyExhibitorsJob;
import com.galvotor.db.models.gen.BaseExhibitor;
import com.galvotor.db.readers.ExhibitorReader;

import java.util.ArrayList;
import java.util.List;

public class Exhibitor extends BaseExhibitor {

    private static final String TAG = Exhibitor.class.getSimpleName();

    public static final ArrayList<String> SORT_OPTIONS = new ArrayList<String>();
    public static final ArrayList<String> SPONSOR_SORT_OPTIONS = new ArrayList<String>();
    static {
        SORT_OPTIONS.add("UPPER(items.sort_value) ASC");
        // "UPPER(booth) IS NULL" is 0 for exhibitors with a booth and 1 for those without, so
        // booth-less exhibitors sort last. Ties fall back to the sort value without regard to
        // case.
        SORT_OPTIONS.add("UPPER(exhibitors.booth) IS NULL, exhibitors.booth ASC, UPPER(items.sort_value) ASC");
        SORT_OPTIONS.add("items.updated_on DESC, UPPER(items.sort_value) ASC");

        // Sponsor lists sort by sponsorship position first. The remaining options match
        // SORT_OPTIONS but sit one index later.
        SPONSOR_SORT_OPTIONS.add("sponsorships.position ASC, UPPER(items.sort_value) ASC");
        SPONSOR_SORT_OPTIONS.add("UPPER(items.sort_value) ASC");
        SPONSOR_SORT_OPTIONS.add("UPPER(exhibitors.booth) IS NULL, exhibitors.booth ASC, UPPER(items.sort_value) ASC");
        SPONSOR_SORT_OPTIONS.add("items.updated_on DESC, UPPER(items.sort_value) ASC");
    }

    private Address address;
    private Phone phone;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Phone getPhone() {
        return phone;
    }

    public void setPhone(Phone phone) {
        this.phone = phone;
    }

    public static void createOrUpdate(DbHelper dbHelper, List<ExhibitorDTO> exhibitorEntries) throws Exception {
        ExhibitorReader reader = new ExhibitorReader(dbHelper);
        List<DbOperation> exhibitorOps = reader.parse(exhibitorEntries);
        batchProcess(dbHelper, exhibitorOps);
    }

    public static void createOrUpdateMyExhibitors(DbHelper dbHelper, List<ExhibitorDTO> exhibitorEntries) throws Exception {
        ExhibitorReader reader = new ExhibitorReader(dbHelper);
        // parseMyExhibitors is used instead of parse, so these DTOs are turned into the operations
        // for the user's own exhibitors.
        List<DbOperation> exhibitorOps = reader.parseMyExhibitors(exhibitorEntries);
        batchProcess(dbHelper, exhibitorOps);
    }

    public static void createOrUpdate(DbHelper dbHelper, ExhibitorDTO exhibitor) throws Exception {
        List<ExhibitorDTO> exhibitors = new ArrayList<ExhibitorDTO>();
        exhibitors.add(exhibitor);
        // A single DTO is wrapped in a one-element list so it takes the same parse and batch path.
        createOrUpdate(dbHelper, exhibitors);
    }

    public static void delete(DbHelper dbHelper, List<Long> ids) throws Exception {
        List<DbOperation> ops = new ArrayList<DbOperation>();
        for ( Long id : ids) {
            ops.addAll(getDeleteOperations(id));
        }
        // An empty id list produces no operations, and the batch call is skipped entirely.
        if (!ops.isEmpty()) {
            dbHelper.batchProcess(ops, "exhibitors");
        }
    }

    public static List<DbOperation> getDeleteOperations(Long id) {
        List<DbOperation> ops = new ArrayList<DbOperation>();
        DbOperation delete = DbOperation.newDelete("exhibitors");
        delete.setSelection("_id = ?", id);
        ops.add(delete);
        // Item rows for the id under the exhibitor type are removed in the same batch as the
        // exhibitor row.
        ops.addAll(Item.getDeleteOperations(id, DbConstants.TYPE_EXHIBITOR));
        return ops;
    }

    public static void sync(AppConfig appConfig, String remoteUpdatedOn) throws Exception {
        String lastUpdatedOn = ZSyncResult.getLastUpdatedRecordTime(appConfig, SyncExhibitorsJob.class);
        int updatedDateComparison = DateUtils.compare(remoteUpdatedOn, lastUpdatedOn);
        if (updatedDateComparison == 1) {
            final int SYNC_LIMIT = 10;
            for (int p = 1; p <= SYNC_LIMIT; p++) {
                SyncJob job = new SyncExhibitorsJob(appConfig, p, lastUpdatedOn);
                job.execute();
                // Pages 1 to 10 share one lastUpdatedOn, and the first page with no downloads ends
                // the loop.
                if (job.getDownloadCount() <= 0) {
                    break;
                }
            }
        }
    }

    public static void syncMyFollowingExhibitors(AppConfig appConfig, String remoteUpdatedOn) throws Exception {
        // The time check uses SyncMyExhibitorsFromNetworkJob rather than SyncMyExhibitorsJob, so
        // the two my-exhibitor syncs each decide on their own stored time.
        String lastUpdatedOn = ZSyncResult.getLastUpdatedRecordTime(appConfig, SyncMyExhibitorsFromNetworkJob.class);
        int updatedDateComparison = DateUtils.compare(remoteUpdatedOn, lastUpdatedOn);
        if (updatedDateComparison == 1) {
            SyncMyExhibitorsFromNetworkJob job = new SyncMyExhibitorsFromNetworkJob(appConfig);
            // Runs as a single job with no paging.
            job.execute();
        }
    }

    public static void syncMyExhibitors(AppConfig appConfig, String remoteUpdatedOn) throws Exception {
        String lastUpdatedOn = ZSyncResult.getLastUpdatedRecordTime(appConfig, SyncMyExhibitorsJob.class);
        int updatedDateComparison = DateUtils.compare(remoteUpdatedOn, lastUpdatedOn);
        if (updatedDateComparison == 1) {
            SyncMyExhibitorsJob job = new SyncMyExhibitorsJob(appConfig);
            job.execute();
        }
    }

}
