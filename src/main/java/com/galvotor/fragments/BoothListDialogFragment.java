/*
 * A dialog that lists one exhibitor's booths and opens the map for the chosen booth. newInstance
 * puts the exhibitor id into the arguments. onCreateDialog reads that id, looks up the exhibitor
 * name for the title, and fills the list from getItems. onClick maps the tapped row back to a
 * booth by position. mBooths and mBoothsNames are built together, so the positions in the two
 * lists line up.
 */
package com.galvotor.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.MapActivity;
import com.galvotor.config.Config;
import com.galvotor.db.models.Booth;
import com.galvotor.db.models.Exhibitor;
import com.galvotor.db.querybuilders.BoothQueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoothListDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String TAG = "BoothListDialogFragment";

    private static final String ID_PARAM = "_id";
    private static final String CONFERENCE_ID_PARAM = "conference_id";

    /**
     * Cached row labels; null means the booths have not been queried yet.
     */
    private String[] mBoothsNames;
    private long mExhibitorId;
    /**
     * Booths in the same order as the labels, so a dialog position selects the matching booth.
     */
    private List<Booth> mBooths = new ArrayList<Booth>();

    public static BoothListDialogFragment newInstance(long exhibitorId, long conferenceId) {
        BoothListDialogFragment fragment = new BoothListDialogFragment();

        Bundle args = new Bundle();
        args.putLong(ID_PARAM, exhibitorId);
        args.putLong(CONFERENCE_ID_PARAM, conferenceId);

        fragment.setArguments(args);
        return fragment;
    }

    public String[] getItems() {
        // Queries only on the first call; later calls return the cached array even if mExhibitorId
        // changes, so mExhibitorId must be set first.
        if (mBoothsNames == null) {
            mBooths.clear();

            ArrayList<String> items = new ArrayList<String>();

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("join_features", true);
            params.put("exhibitor_id", mExhibitorId);
            params.put("order", "booths.booth_name ASC");

            // Fetches this exhibitor's booths, joined with map feature data and sorted by booth
            // name.
            mBooths = Booth.findAllByParams(getConfig().getDbHelper(), BoothQueryBuilder.BOOTHS_PROJECTION, params);

            for (Booth booth : mBooths) {
                String building = "";

                // A building name gives a label like "Hall A - 12"; without one the label is just
                // "12".
                if (!TextUtils.isEmpty(booth.getBuildingName())) {
                    building = booth.getBuildingName() + " - ";
                }

                items.add(building + booth.getBoothName());
            }

            mBoothsNames = items.toArray(new String[items.size()]);
        }

        return mBoothsNames;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public Config getConfig() {
        return getBaseActivity().getConfig();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseActivity activity = getBaseActivity();
        // Must be set before getItems runs below, because the booth query filters on this id.
        mExhibitorId = getArguments().getLong(ID_PARAM);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("full_query", true);
        params.put("id", mExhibitorId);
        final String[] projection = { "name" };
        // Only the name column is fetched, since the exhibitor is used here just for the title.
        Exhibitor exhibitor = Exhibitor.findByParams(getConfig().getDbHelper(), projection, params);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(exhibitor.getName() + " - " + getConfig().t(R.string.booth_other));
        builder.setItems(getItems(), this);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row position, and it is valid here because mBooths and the labels share the
        // same order.
        Booth booth = mBooths.get(which);

        // A map id of 0 means the booth has no map, so no activity starts; the dialog is cancelled
        // either way.
        if (booth.getMapId() != 0) {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, MapActivity.class);
            intent.putExtra("MAP_ID", booth.getMapId());
            intent.putExtra("FEATURE_ID", booth.getFeatureId());

            activity.startActivity(intent);
        }

        dialog.cancel();
    }

}
