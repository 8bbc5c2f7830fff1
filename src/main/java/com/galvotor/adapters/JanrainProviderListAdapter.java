/*
 * Shows one row per Janrain provider from a cursor: each row is read into a JanrainProvider model,
 * which supplies the network icon, descriptive name, optional username and linked state. Every row
 * has a toggle button that carries its provider as a tag and runs a link or unlink UI action,
 * depending on whether the provider is already linked. The click handlers get the hosting activity
 * from the clicked view and cast it to BaseActivity, so the list has to be hosted in one.
 */
package com.galvotor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.db.models.JanrainProvider;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.uiactions.JanrainAuthLinkUiAction;
import com.galvotor.uiactions.JanrainAuthUnlinkUiAction;
import com.galvotor.util.Log;
import com.galvotor.util.UIUtils;

public class JanrainProviderListAdapter extends CursorAdapter {
    private static final String TAG = "JanrainProviderListAdapter";

    private final LayoutInflater mInflater;

    public JanrainProviderListAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Maps a provider name to an icon: "facebook", "twitter" and "linkedin" each get their own
     * drawable, and any other value gets the generic website icon. The match is exact and
     * case-sensitive, and a null typeId throws NullPointerException because equals is called on
     * it.
     */
    public static Integer getImageResIdFromTypeId(String typeId) {
        if (typeId.equals("facebook")) {
            return R.drawable.facebook;
        } else if (typeId.equals("twitter")) {
            return R.drawable.twitter;
        } else if (typeId.equals("linkedin")) {
            return R.drawable.linkedin;
        } else {
            return R.drawable.website;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A new model is built on each bind from the cursor's current row through the
        // AndroidDbRowSet wrapper.
        JanrainProvider provider = new JanrainProvider();
        provider.initFromRowSet(new AndroidDbRowSet(cursor));

        ImageView networkImageView = (ImageView) view.findViewById(R.id.network_image);

        Log.v(TAG, "Janrain provider id = " + provider.getId());
        Log.v(TAG, "Janrain res id = " + getImageResIdFromTypeId(provider.getName()));

        networkImageView.setImageResource(getImageResIdFromTypeId(provider.getName()));

        TextView networkTypeView = (TextView) view.findViewById(R.id.network_type);

        networkTypeView.setText(provider.getDescriptiveName());

        TextView usernameView = (TextView) view.findViewById(R.id.username);

        // TextUtils.isEmpty covers both null and "", and both hide the username line; the VISIBLE
        // branch is needed because a recycled row may have hidden it.
        if (!TextUtils.isEmpty(provider.getUsername())) {
            usernameView.setVisibility(View.VISIBLE);
            usernameView.setText(provider.getUsername());
        } else {
            usernameView.setVisibility(View.GONE);
        }

        ImageButton linkToggleButton = (ImageButton) view.findViewById(R.id.toggle_link);

        // The listeners read the provider from the clicked view's tag at click time, and this tag
        // is replaced on each bind, so the button always acts on the provider its row currently
        // shows.
        linkToggleButton.setTag(provider);

        // A listener is installed in both branches on every bind, so a recycled button never keeps
        // the handler that matched its previous row's linked state.
        if (provider.isLinked()) {
            linkToggleButton.setImageResource(R.drawable.action_unlink);

            linkToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = (BaseActivity) UIUtils.getActivity(v);
                    new JanrainAuthUnlinkUiAction(activity,
                            (JanrainProvider) v.getTag()).execute();
                }
            });
        } else {
            linkToggleButton.setImageResource(R.drawable.action_link);

            linkToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = (BaseActivity) UIUtils.getActivity(v);
                    new JanrainAuthLinkUiAction(activity,
                            (JanrainProvider) v.getTag()).execute();
                }
            });
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.list_item_janrain_auth, parent, false);
    }
}
