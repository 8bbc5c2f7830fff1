/*
 * Downloads the whole menu list and passes it to ZMenuItem.recreate. There is no paging or since
 * filter, so the count is the list size and the time is the local time of the run.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.MenuItemDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.ZMenuItem;

import java.util.List;

import retrofit2.Response;

/**
 * Replaces the stored menus with the downloaded ones.
 */
public class SyncMenuItemsJob extends SyncJob {
  public SyncMenuItemsJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<List<MenuItemDTO>> response = getService().menuItems();
    List<MenuItemDTO> menuItems = response.body();

    ZMenuItem.recreate(getConfig().getDbHelper(), menuItems);
    mSyncResult.setDownloadCount(menuItems.size());
    mSyncResult.setLastUpdatedRecordTime(DateUtils.getCurrentTime());
  }
}
