/*
 * Downloads the user's contacts in two steps. First each contact is stored as a user row with
 * User.createOrUpdate, owned by the session user. Then the contact ids go through MyItemReader,
 * and the resulting operations are applied in one batch over my_items and users.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.models.User;
import com.galvotor.db.readers.MyItemReader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Stores the user's contacts and replaces the list of who they are (my_items of type 2).
 */
public class SyncMyContactsFromNetworkJob extends SyncJob {
  public SyncMyContactsFromNetworkJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<List<UserDTO>> response = getService().myContacts();
    List<UserDTO> contacts = response.body();

    // Ids are collected in response order before any write, and duplicates are passed on as they
    // are.
    List<Long> ids = new ArrayList<>();
    for (UserDTO contact : contacts) {
      ids.add(contact.id);
    }

    DbHelper h = getConfig().getDbHelper();
    // User rows are written before, and apart from, the my_items batch.
    User.createOrUpdate(h, contacts, getConfig().getSession().getUserId());
    h.batchProcess(new MyItemReader(h).parse(DbConstants.TYPE_USER, ids), "my_items", "users");
    mSyncResult.setDownloadCount(contacts.size());
    mSyncResult.setLastUpdatedRecordTime(DateUtils.getCurrentTime());
  }
}
