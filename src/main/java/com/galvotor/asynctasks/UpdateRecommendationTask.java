/*
 * Sends one accept or reject call for a recommendation to the API. It writes the recommendation
 * the server returns into the local recommendations table and reads that row back as the result.
 * Server errors and every other exception are caught here and turned into a Result that carries
 * text to display, so callers only ever inspect the Result.
 */
package com.galvotor.asynctasks;

import com.galvotor.R;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.RecommendationDTO;
import com.galvotor.config.Config;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.Recommendation;
import com.galvotor.util.Log;

/**
 * Accepts or rejects a recommended contact on the server and stores its new state. On success the
 * Result holds the stored Recommendation; on failure, the text to show.
 */
public class UpdateRecommendationTask extends DataSyncTask {
    private static final String TAG = "UpdateRecommendationTask";

    private final long mRecommendationId;
    /**
     * True sends a reject call, false an accept call.
     */
    private final boolean mReject;

    public UpdateRecommendationTask(Config config, long recommendationId, boolean reject) {
        super(config);
        mRecommendationId = recommendationId;
        mReject = reject;
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result result = new Result();
        try {
            GalvotorService service = Galvotor.getInstance(getConfig().getAppConfig().getApiConfig()).getService();
            // The server's answer decides what gets stored, including its current state, not the
            // action that was requested.
            RecommendationDTO dto = (mReject
                    ? service.rejectRecommendation(mRecommendationId)
                    : service.acceptRecommendation(mRecommendationId)).body();

            DbHelper h = getConfig().getDbHelper();
            ColumnValues values = h.newColumnValues();
            values.put(Recommendation.COL_ID, dto.id);
            values.put(Recommendation.COL_FROM_ID, dto.fromId);
            values.put(Recommendation.COL_FROM_TYPE_ID, dto.fromTypeId);
            values.put(Recommendation.COL_TARGET_ID, dto.targetId);
            values.put(Recommendation.COL_TARGET_TYPE_ID, dto.targetTypeId);
            values.put(Recommendation.COL_CURRENT_STATE, dto.currentState);
            // A replace overwrites any existing row with the same id, so repeating the update
            // still leaves one row.
            DbOperation replace = DbOperation.newReplace(Recommendation.TABLE_NAME);
            replace.setColumnValues(values);
            h.processOperation(replace, Recommendation.TABLE_NAME);
            // The row is read back from the database so that the result matches what was stored;
            // success is set only after both the write and the read have finished.
            result.setResult(Recommendation.findById(h, dto.id));
            result.setSuccess(true);
        } catch (GalvotorError e) {
            Log.e(TAG, e.toString(), e);
            // The server's error body is passed on as the text to show.
            result.setResult(e.getErrorBody());
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            // Anything else, network and database failures included, gets the generic try-again
            // text.
            result.setResult(getConfig().t(R.string.errors_try_again));
        }
        return result;
    }
}
