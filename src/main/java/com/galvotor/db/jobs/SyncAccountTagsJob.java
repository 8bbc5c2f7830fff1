/*
 * Downloads the account's tag list once and turns it into a single batch of database operations.
 * The full list becomes the pickable tags through ItemTagReader.parseAccountTags, and the subset
 * flagged selected becomes the session user's tags through ItemTagReader.parse. Both sets of
 * operations go to one batchProcess call over the tags and item_tags tables.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.TagDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.readers.ItemTagReader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Stores the interest tags a user can pick (tags of item key 1) and replaces the user's own tags
 * with the ones the server marks selected.
 */
public class SyncAccountTagsJob extends SyncJob {
  public SyncAccountTagsJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<List<TagDTO>> response = getService().accountTags();
    List<TagDTO> tags = response.body();

    DbHelper h = getConfig().getDbHelper();
    ItemTagReader reader = new ItemTagReader(h);
    List<DbOperation> operations = new ArrayList<>(reader.parseAccountTags(tags));
    // The filter runs here, so the one downloaded list feeds both parse calls; with no selected
    // tags, an empty list still reaches parse.
    List<TagDTO> selected = new ArrayList<>();
    for (TagDTO tag : tags) {
      if (tag.selected) {
        selected.add(tag);
      }
    }
    operations.addAll(reader.parse(getConfig().getSession().getUserId(), DbConstants.TYPE_USER, selected));

    h.batchProcess(operations, "tags", "item_tags");
    // The count is every tag received, not only the selected ones.
    mSyncResult.setDownloadCount(tags.size());
  }
}
