/*
 * Emits the operations that reset the janrain_providers table and this conference's
 * janrain_provider_actions rows. Each provider in the list gives one provider row and one action
 * row.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.JanrainProviderDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Recreates the sign-in providers and, for the conference given here, their enabled actions.
 */
public class JanrainProviderReader extends BaseReader {

    /**
     * Fixed at construction, it both scopes the action delete and tags every new action row. A
     * reader therefore serves one conference.
     */
    private long mConferenceId;

    public JanrainProviderReader(DbHelper dbHelper, long conferenceId) {
        super(dbHelper);
        mConferenceId = conferenceId;
    }

    public List<DbOperation> parse(List<JanrainProviderDTO> dtoList) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // Providers are deleted without a selection, but actions only for this conference. Action
        // rows of other conferences are kept, even for providers that are not re-added.
        dbOperations.add(newDeleteOperation("janrain_providers"));
        DbOperation deleteActions = newDeleteOperation("janrain_provider_actions");
        deleteActions.setSelection("conference_id = ?", Long.valueOf(mConferenceId));
        dbOperations.add(deleteActions);

        // An empty list leaves no providers at all and no actions for this conference.
        for (JanrainProviderDTO dto : dtoList) {
            ColumnValues values = newColumnValues();
            values.put("_id", Long.valueOf(dto.id));
            values.put("name", dto.name);
            values.put("descriptive_name", dto.descriptiveName);

            DbOperation dbOperation = newReplaceOperation("janrain_providers");
            dbOperation.setColumnValues(values);
            dbOperations.add(dbOperation);

            ColumnValues actionValues = newColumnValues();
            actionValues.put("provider_id", Long.valueOf(dto.id));
            actionValues.put("conference_id", Long.valueOf(mConferenceId));
            // enabledActions is stored as given.
            actionValues.put("enabled_actions", dto.enabledActions);

            DbOperation actionOperation = newReplaceOperation("janrain_provider_actions");
            actionOperation.setColumnValues(actionValues);
            dbOperations.add(actionOperation);
        }

        return dbOperations;
    }
}
