/*
 * Turns map data into database operations and runs them in batches. Incoming DTO lists go through
 * a MapReader and then into a single batchProcess call. Deletion builds two operations for each
 * map id and sends them all as one batch. A static sync step decides whether to rerun the tile and
 * map sync jobs. The class also holds fixed labels for map facets and the sort order used for map
 * listings.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.MapDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.jobs.SyncMapTilesJob;
import com.galvotor.db.jobs.SyncMapsJob;
import com.galvotor.db.models.gen.BaseZMap;
import com.galvotor.db.readers.MapReader;

import java.util.ArrayList;
import java.util.List;

public class ZMap extends BaseZMap {
    private static final String TAG = "Map";

    /**
     * Filled once by the static block below with a single ascending sort on the facet column; as a
     * public ArrayList, anything added later is seen by every reader.
     */
    public static final List<String> SORT_OPTIONS = new ArrayList<>();

    public static final String EXHIBITOR_MAP_DATA_SOURCE = "ExhibitorMapDataSource";
    public static final String MAP_BUZZ_MAP_DATA_SOURCE = "MapBuzzMapDataSource";
    public static final String TILE_MAP_DATA_SOURCE = "TileMapDataSource";

    static {
        SORT_OPTIONS.add("maps.facet ASC");
    }

    public static String getFriendlyFacetName(String facet) {
        // Matching is exact and case-sensitive. A null facet throws NullPointerException at this
        // first equals call. Any code not in this chain, such as "personal", yields null, so
        // callers must handle a missing label.
        if (facet.equals("PERSONAL")) {
            return "Personal Maps";
        } else if (facet.equals("PERSONAL_EVENTS")) {
            return "Personal Event Maps";
        } else if (facet.equals("CONFERENCE_EVENTS")) {
            return "Venue Maps";
        } else if (facet.equals("CONFERENCE_LOCAL_GUIDE")) {
            return "Local Guides";
        } else if (facet.equals("CONFERENCE_ATTENDEE")) {
            return "Attendee Maps";
        } else if (facet.equals("CONFERENCE_EXHIBITOR")) {
            return "Exhibition Hall Maps";
        } else if (facet.equals("CONFERENCE_BOOTH")) {
            return "Booth Maps";
        } else {
            return null;
        }
    }

    public static void createOrUpdate(DbHelper dbHelper, List<MapDTO> mapDtos) throws Exception {
        // The reader turns all DTOs into operations, and every one of them goes to a single
        // batchProcess call.
        batchProcess(dbHelper, new MapReader(dbHelper).parse(mapDtos));
    }

    public static void delete(DbHelper dbHelper, List<Long> mapIds) throws Exception {
        List<DbOperation>  operations = new ArrayList<>();

        // Each id adds two operations, so three ids give six in one batch; an empty list still
        // reaches batchProcess, with no operations.
        for (Long mapId : mapIds) {
            operations.addAll(getDeleteOperations(mapId));
        }

        batchProcess(dbHelper, operations);
    }

    public static List<DbOperation> getDeleteOperations(Long mapId) {
        List<DbOperation> operations = new ArrayList<>();

        // The map row is matched by its primary key, while features are matched by their map_id
        // column, so the map and the features pointing at it are removed in the same batch.
        DbOperation deleteMap = DbOperation.newDelete("maps");
        deleteMap.setSelection("maps._id = ?", mapId);

        operations.add(deleteMap);

        DbOperation deleteFeatures = DbOperation.newDelete("features");
        deleteFeatures.setSelection("features.map_id = ?", mapId);

        operations.add(deleteFeatures);

        return operations;
    }

    public static void sync(AppConfig config, String lastUpdatedMapOn) throws Exception {
        // Only resync the maps if they were updated after the last seen record time.
        String lastSeenVersion = ZSyncResult.getLastUpdatedRecordTime(config, SyncMapsJob.class);
        // Only a return of exactly 1 from DateUtils.compare runs the jobs, and the tile sync is
        // started before the map sync.
        if (DateUtils.compare(lastUpdatedMapOn, lastSeenVersion) == 1) {
            new SyncMapTilesJob(config, true).execute();
            new SyncMapsJob(config, 1).execute();
        }
    }
}
