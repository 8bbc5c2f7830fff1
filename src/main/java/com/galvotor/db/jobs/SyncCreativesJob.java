/*
 * Builds one list of database operations for a page of creatives and applies it with a single
 * batchProcess call over the four tables it writes. For each creative it replaces the creative row
 * and the campaign row, deletes the campaign's existing tag and role links, then adds the current
 * ones. Launch-screen creatives also have their images downloaded at once, before the batch runs,
 * and the resulting content URIs are stored in ConferencePrefs.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.CreativeDTO;
import com.galvotor.api.dto.TagDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.prefs.ConferencePrefs;
import com.galvotor.db.prefs.PrefsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Syncs one page of ads updated since the given time: each creative with its campaign, and the
 * campaign's target tags and roles. A launch screen's images are saved under files/creatives and
 * named in ConferencePrefs for the splash screen.
 */
public class SyncCreativesJob extends SyncJob {
  /**
   * Fixed at construction and forwarded as they are to the creatives endpoint.
   */
  private int mPage;
  private String mSince;

  public SyncCreativesJob(AppConfig config, int page, String since) {
    super(config);
    mPage = page;
    mSince = since;
  }

  @Override
  public void sync() throws Exception {
    Response<List<CreativeDTO>> response = getService().creatives(mPage, mSince);
    List<CreativeDTO> creatives = response.body();

    DbHelper h = getConfig().getDbHelper();
    List<DbOperation> operations = new ArrayList<>();
    for (CreativeDTO creative : creatives) {
      ColumnValues values = h.newColumnValues();
      values.put("_id", Long.valueOf(creative.id));
      values.put("name", creative.name);
      values.put("placement", creative.placement);
      values.put("campaign_id", Long.valueOf(creative.campaignId));
      values.put("link_url", creative.linkUrl);
      values.put("portrait_url", creative.portraitUrl);
      values.put("landscape_url", creative.landscapeUrl);
      values.put("updated_on", creative.updatedOn);
      operations.add(replace("creatives", values));

      // Creatives of the same campaign each add a campaigns replace with the same _id, so that row
      // appears once per creative in the batch.
      values = h.newColumnValues();
      values.put("_id", Long.valueOf(creative.campaignId));
      values.put("name", creative.campaignName);
      operations.add(replace("campaigns", values));

      // The prefs are written inside the loop, before batchProcess runs, so they are already set
      // if the batch later throws.
      if ("launch_screen".equals(creative.placement)) {
        PrefsManager pm = getConfig().getPrefsManager();
        ConferencePrefs.setPortraitLaunchScreenUrl(pm, saveImage(creative.portraitUrl,
            creative.id + "_portrait"));
        ConferencePrefs.setLandscapeLaunchScreenUrl(pm, saveImage(creative.landscapeUrl,
            creative.id + "_landscape"));
        // Set only after both images are saved; a failing download throws first, leaving the
        // previous creative id in place.
        ConferencePrefs.setLaunchScreenCreativeId(pm, creative.id);
      }

      // Deleting the links first makes the lists a full replacement. When two creatives share a
      // campaign, the second delete clears what the first added, and the second creative's own
      // tags and roles are what remain.
      for (String table : new String[] { "campaign_tags", "campaign_roles" }) {
        DbOperation delete = DbOperation.newDelete(table);
        delete.setSelection("campaign_id = ?", Long.valueOf(creative.campaignId));
        operations.add(delete);
      }
      for (TagDTO tag : creative.campaignTags) {
        values = h.newColumnValues();
        values.put("campaign_id", Long.valueOf(creative.campaignId));
        values.put("tag_id", Long.valueOf(tag.id));
        operations.add(replace("campaign_tags", values));
      }
      for (String role : creative.campaignRoles) {
        values = h.newColumnValues();
        values.put("campaign_id", Long.valueOf(creative.campaignId));
        values.put("role", role);
        operations.add(replace("campaign_roles", values));
      }
    }

    // Names every table the operations write.
    h.batchProcess(operations, "creatives", "campaigns", "campaign_tags", "campaign_roles");
    mSyncResult.setDownloadCount(creatives.size());
    // Same rule as the other paged jobs: the last creative's updatedOn, or the current time for an
    // empty page.
    mSyncResult.setLastUpdatedRecordTime(creatives.isEmpty() ? DateUtils.getCurrentTime()
        : creatives.get(creatives.size() - 1).updatedOn);
  }

  /**
   * Downloads an image into files/creatives and returns the content URI that ConferenceProvider
   * serves it at, or null when there is no image.
   */
  private String saveImage(String url, String name) throws IOException {
    if (url == null) {
      return null;
    }
    File dir = new File(getConfig().getFilesDir(), "creatives");
    // The mkdirs result is ignored; it returns false when the folder already exists, as it does
    // after the first image.
    dir.mkdirs();
    InputStream in = getService().rawFeatures(url).body().byteStream();
    // FileOutputStream truncates an existing file, so a later sync of the same creative and
    // orientation overwrites its image.
    OutputStream out = new FileOutputStream(new File(dir, name));
    try {
      byte[] buffer = new byte[8192];
      int n;
      // Copies in 8 KB chunks until read signals the end of the body.
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
    } finally {
      // Both streams are closed whether the copy finishes or throws.
      out.close();
      in.close();
    }
    // For example, creative 42's portrait gives the path ConferenceProvider/creatives/42_portrait
    // under the application id's authority.
    return "content://" + getConfig().getApplicationId()
        + ".contentproviders.ConferenceProvider/creatives/" + name;
  }

  /**
   * Every row this job adds, including the link rows, goes through this replace helper.
   */
  private static DbOperation replace(String table, ColumnValues values) {
    DbOperation operation = DbOperation.newReplace(table);
    operation.setColumnValues(values);
    return operation;
  }
}
