/*
 * Maps collateral type codes to labels and keeps collateral rows in the local database in step
 * with the server. Writes and deletes each run one batch and then notify the users, events,
 * exhibitors and posters tables. Sync checks the last record time stored for SyncCollateralJob and
 * then pulls pages one at a time, stopping at the page limit or at the first empty page.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.CollateralDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.jobs.SyncCollateralJob;
import com.galvotor.db.jobs.SyncJob;
import com.galvotor.db.models.gen.BaseCollateral;
import com.galvotor.db.readers.CollateralReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Collateral extends BaseCollateral {
    public static final String COLLATERAL_TYPE_LINK = "link";
    public static final String COLLATERAL_TYPE_RAW = "raw";
    public static final String COLLATERAL_TYPE_IFRAME = "iframe";
    public static final String COLLATERAL_TYPE_FLASH = "flash";
    public static final String COLLATERAL_TYPE_AUDIO = "audio";
    public static final String COLLATERAL_TYPE_SONIC = "sonic_foundry";
    public static final String COLLATERAL_TYPE_FLICKR = "flickr";
    public static final String COLLATERAL_TYPE_YOUTUBE = "youtube";
    public static final String COLLATERAL_TYPE_DOCUMENT = "document";
    public static final String COLLATERAL_TYPE_IMAGE = "image";
    public static final String COLLATERAL_TYPE_VIDEO = "video";

    private static final String TAG = Collateral.class.getSimpleName();

    public static final List<String> SORT_OPTIONS = new ArrayList<String>();
    /**
     * Keys are the type codes above and values are their labels. A new type needs both a constant
     * and an entry here.
     */
    public static final HashMap<String, String> TYPES = new HashMap<String, String>();
    static {
        TYPES.put(COLLATERAL_TYPE_LINK, "Links");
        TYPES.put(COLLATERAL_TYPE_RAW, "Data");
        TYPES.put(COLLATERAL_TYPE_IFRAME, "IFrames");
        TYPES.put(COLLATERAL_TYPE_FLASH, "Flashes");
        TYPES.put(COLLATERAL_TYPE_AUDIO, "Audio");
        TYPES.put(COLLATERAL_TYPE_SONIC, "Sonic Foundry");
        TYPES.put(COLLATERAL_TYPE_FLICKR, "Flickr");
        TYPES.put(COLLATERAL_TYPE_YOUTUBE, "YouTube Videos");
        TYPES.put(COLLATERAL_TYPE_DOCUMENT, "Documents");
        TYPES.put(COLLATERAL_TYPE_IMAGE, "Images");
        TYPES.put(COLLATERAL_TYPE_VIDEO, "Videos");

        // ORDER BY fragments, each picked by its position in the list. UPPER makes text sort
        // without regard to case. The first option sorts by owner type, then the item's display
        // value, then the collateral name.
        SORT_OPTIONS.add("collateral.owner_type_id ASC, UPPER(items.display_value) ASC, UPPER(collateral.name) ASC");
        SORT_OPTIONS.add("UPPER(collateral.type) ASC");
    }

    public static void createOrUpdate(DbHelper dbHelper, List<CollateralDTO> collateralEntries) throws Exception {
        CollateralReader reader = new CollateralReader(dbHelper);
        List<DbOperation> collateral = reader.parse(collateralEntries);
        batchProcess(dbHelper, collateral);
        // Runs only after the batch returns, so listeners of those tables re-read rows that are
        // already written. If the batch throws, no notice is sent.
        notifyDependentTables(dbHelper);
    }

    public static void delete(DbHelper dbHelper, List<Long> ids) throws Exception {
        List<DbOperation> ops = new ArrayList<DbOperation>();
        for ( Long id : ids) {
            // Only the collateral row is deleted for each id. Unlike the event and exhibitor
            // deletes, no item rows are removed.
            ops.addAll(getDeleteOperations(id));
        }
        batchProcess(dbHelper, ops);
        notifyDependentTables(dbHelper);
    }

    public static void notifyDependentTables(DbHelper dbHelper) {
        dbHelper.notifyChange("users", "events", "exhibitors", "posters");
    }

    public static List<DbOperation> getDeleteOperations(Long id) {
        List<DbOperation> ops = new ArrayList<DbOperation>();
        DbOperation delete = DbOperation.newDelete("collateral");
        delete.setSelection("_id = ?", id);
        ops.add(delete);
        return ops;
    }

    public static void sync(AppConfig appConfig, String remoteUpdatedOn) throws Exception {
        String lastUpdatedOn = ZSyncResult.getLastUpdatedRecordTime(appConfig, SyncCollateralJob.class);
        int updatedDateComparison = DateUtils.compare(remoteUpdatedOn, lastUpdatedOn);
        // Only an exact comparison result of 1 starts a sync. Any other value leaves local data as
        // it is.
        if (updatedDateComparison == 1) {
            final int SYNC_LIMIT = 5;
            sync(appConfig, SYNC_LIMIT);
        }
    }

    public static void sync(AppConfig appConfig, int syncLimit) throws Exception {
        // Read once before the loop, so every page in the run asks for changes since the same
        // time.
        String lastUpdatedOn = ZSyncResult.getLastUpdatedRecordTime(appConfig, SyncCollateralJob.class);
        for (int p = 1; p <= syncLimit; p++) {
            SyncJob job = new SyncCollateralJob(appConfig, p, lastUpdatedOn);
            job.execute();
            // With syncLimit 5, if page 3 downloads 0 records, pages 1 to 3 run and pages 4 and 5
            // are skipped. A limit of 0 or less runs no job.
            if (job.getDownloadCount() <= 0) {
                break;
            }
        }
    }
}
