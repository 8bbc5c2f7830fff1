/*
 * Bridges the platform-neutral DbOperation to Android by turning one operation into the matching
 * ContentProviderOperation, built against the table's provider URI.
 */
package com.galvotor.dbext;

import android.content.ContentProviderOperation;
import android.net.Uri;

import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.DbOperation;

/**
 * Turns a DbOperation into the content provider operation that performs it. Inserts and replaces
 * both become provider inserts, which replace a row that conflicts on a unique key.
 */
public class AndroidDbOperation {

    public static ContentProviderOperation getContentProviderOperation(AndroidDbHelper dbHelper,
                                                                       DbOperation op) {
        // buildUri adds the db name and session id the provider checks before it writes.
        Uri uri = dbHelper.getConfig().buildUri(
                ConferenceProvider.tableUri(dbHelper.getDbId(), op.getTableName()));

        switch (op.getType()) {
            case INSERT:
            case REPLACE:
                // Column values must come from AndroidColumnValues. Any other ColumnValues
                // implementation fails this cast with a ClassCastException.
                return ContentProviderOperation.newInsert(uri)
                        .withValues(((AndroidColumnValues) op.getColumnValues()).getContentValues())
                        .build();
            case UPDATE:
                // An update carries both the new values and the selection, whose args are passed
                // as an array.
                return ContentProviderOperation.newUpdate(uri)
                        .withValues(((AndroidColumnValues) op.getColumnValues()).getContentValues())
                        .withSelection(op.getSelection(), op.getSelectionArgsArray())
                        .build();
            // Every type not listed above, DELETE included, becomes a provider delete that uses
            // only the selection.
            default:
                return ContentProviderOperation.newDelete(uri)
                        .withSelection(op.getSelection(), op.getSelectionArgsArray())
                        .build();
        }
    }
}
