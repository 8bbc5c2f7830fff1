/*
 * Downloads one page of maps, fills in extra data on their data sources, then stores them.
 * Exhibitor and MapBuzz sources get their features JSON with one further request per source. Tile
 * sources get local paths when compressed tiles exist. The sync result records the page size and a
 * last updated time.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.DataSourceDTO;
import com.galvotor.api.dto.MapDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.api.utils.ResponseUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.ZMap;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class SyncMapsJob extends SyncJob {
  private static final String TAG = "SyncMapsJob";

  private int mPage;

  public SyncMapsJob(AppConfig appConfig, int page) {
    super(appConfig);
    mPage = page;
  }

  @Override
  public void sync() throws Exception {
    Response<List<MapDTO>> response = getService().maps(mPage);
    List<MapDTO> maps = response.body();

    mSyncResult.setDownloadCount(maps.size());

    // An empty page writes nothing and records the current time instead of a map's updatedOn.
    if (maps.isEmpty()) {
      mSyncResult.setLastUpdatedRecordTime(DateUtils.getCurrentTime());
      return;
    }

    // Takes updatedOn from the last map in the list as returned, with no sorting here.
    mSyncResult.setLastUpdatedRecordTime(maps.get(maps.size() - 1).updatedOn);

    SyncMapTilesHelper helper = new SyncMapTilesHelper(getConfig());
    // Once compressed tiles are present, tile paths are rewritten to the local conference folder
    boolean compressedTilesExist = helper.compressedTilesExist();

    for (MapDTO map : maps) {
      for (DataSourceDTO dataSource : map.dataSources) {
        if ((dataSource.type.equals("ExhibitorMapDataSource"))
            || (dataSource.type.equals("MapBuzzMapDataSource"))) {
          // The {id} placeholder is filled from the source id, so features/{id}.json with id 42
          // becomes features/42.json.
          String featuresPath = dataSource.path.replace("{id}", String.valueOf(dataSource.id));

          Response<ResponseBody> featuresResponse = getService().rawFeatures(featuresPath);

          dataSource.featuresJson = ResponseUtils.getResponse(featuresResponse.body());
        }
        else if (compressedTilesExist && dataSource.type.equals("TileMapDataSource")) {
          // Each of the four tile host prefixes is replaced by the conference folder, so for
          // conference 6 a path starting with any of them becomes one starting with /6/.
          dataSource.path = dataSource.path.replace("https://tiles.example/", "/" + getConfig()
              .getSession().getConferenceId() + "/").replace("https://maptiles.example/", "/"
              + getConfig().getSession().getConferenceId() + "/").replace("http://tiles.example/",
              "/" + getConfig().getSession().getConferenceId() + "/").replace("http://maptiles.example/",
              "/" + getConfig().getSession().getConferenceId() + "/");
        }
      }
    }

    ZMap.createOrUpdate(getConfig().getDbHelper(), maps);
  }
}
