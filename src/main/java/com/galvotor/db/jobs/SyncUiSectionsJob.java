/*
 * Fetches the section list and rebuilds the ui_sections table from it in one batch. A delete of
 * every row goes first, followed by one replace per section, so afterwards the table holds exactly
 * the sections in the response. The result records how many sections arrived.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.UiSectionDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Replaces the discover screen's sections (ui_sections).
 */
public class SyncUiSectionsJob extends SyncJob {
  public SyncUiSectionsJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<List<UiSectionDTO>> response = getService().uiSections();
    List<UiSectionDTO> sections = response.body();

    DbHelper h = getConfig().getDbHelper();
    List<DbOperation> operations = new ArrayList<>();
    // The delete has to come first in the list; placed after the replaces it would empty the table
    // again.
    operations.add(DbOperation.newDelete("ui_sections"));
    for (UiSectionDTO section : sections) {
      ColumnValues values = h.newColumnValues();
      values.put("_id", Long.valueOf(section.id));
      values.put("title", section.title);
      values.put("klass", section.klass);
      values.put("icon", section.icon);
      values.put("position", Integer.valueOf(section.position));
      // The DTO's limit is stored in the count column.
      values.put("count", Integer.valueOf(section.limit));
      values.put("json", section.json);
      DbOperation operation = DbOperation.newReplace("ui_sections");
      operation.setColumnValues(values);
      operations.add(operation);
    }

    h.batchProcess(operations, "ui_sections");
    mSyncResult.setDownloadCount(sections.size());
  }
}
