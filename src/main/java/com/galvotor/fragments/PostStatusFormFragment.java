/*
 * Builds the status-post form: it loads the conference's Janrain sharing providers with a cursor
 * loader, shows a sharing checkbox for each network the conference offers, and writes the chosen
 * network ids into the post. Two load paths feed the checkboxes. The provider loader, started in
 * onActivityCreated, re-syncs checkbox state against mData whenever providers arrive.
 * onLoadFinished(PostFormData) fills the content, sharing options and image preview from the form
 * data. Checkbox clicks record choices in mData and start an account-link action for unlinked
 * providers, and updatePostData copies the text and ticked networks back into the post.
 */
package com.galvotor.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.janrain.android.engage.JREngage;
import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.api.dto.JanrainProviderDTO;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.JanrainProvider;
import com.galvotor.db.models.Post;
import com.galvotor.db.querybuilders.JanrainProviderQueryBuilder;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.uiactions.JanrainAuthLinkUiAction;
import com.galvotor.util.UriUtils;
import com.galvotor.viewhelpers.PostFormData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostStatusFormFragment extends PostFormFragment {

    /**
     * Shown only when the post is new and at least one provider is loaded, and hidden otherwise.
     */
    @BindView(R.id.post_sharing_option_container)
    LinearLayout sharingOptionsContainer;

    /**
     * sharingViews and sharingCheckBoxes are parallel lists. onLoadFinished pairs them by index,
     * so the ids in both annotations must stay in the same network order.
     */
    @BindViews({R.id.post_facebook, R.id.post_twitter, R.id.post_linkedin})
    List<View> sharingViews;

    /**
     * Each checkbox's tag is read as a String provider key, used both for mData lookups and as the
     * key into JanrainProviderDTO.PROVIDER_IDS.
     */
    @BindViews({R.id.post_facebook_check, R.id.post_twitter_check, R.id.post_linkedin_check})
    List<CheckBox> sharingCheckBoxes;

    static final String ENGAGE_TOKEN_URL = "";
    static final String ENGAGE_APP_ID = "YOUR_ENGAGE_APP_ID";

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_post_status_form;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader runs on the activity's loader manager under id 1, so that id is shared with
        // anything else using the same activity's loaders.
        JREngage.initInstance(getActivity(), ENGAGE_APP_ID, ENGAGE_TOKEN_URL, null);
        getActivity().getSupportLoaderManager().initLoader(1, null, janrainProviderLoader);
    }

    private LoaderManager.LoaderCallbacks<Cursor> janrainProviderLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // Asks for the current conference's providers that allow the JANRAIN_AUTHS_VIEW
            // action, in ascending _id order, with the full_query flag passed through to the
            // provider.
            Map<String, Object> params = new HashMap<>();
            params.put("conference_id", getConfig().getConferenceId());
            params.put("enabled_actions", "JANRAIN_AUTHS_VIEW");
            params.put("full_query", true);
            params.put("order", "janrain_providers._id ASC");
            Uri queryUri = UriUtils.appendParameters(getConfig().buildUri(ConferenceProvider.tableUri("galvotor", "janrain_providers")), params);
            return new CursorLoader(getActivity(), queryUri, JanrainProviderQueryBuilder.LIST_PROJECTION, null,
                    null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // If mData has not loaded yet, the rows are dropped, and onLoadFinished(PostFormData)
            // sets the boxes from the data it has instead.
            final List<JanrainProvider> janrainProviders = JanrainProvider.createAllFromRowSet(
                    new AndroidDbRowSet(cursor), false);
            if (mData != null) {
                mData.setProviders(janrainProviders);
                for(int i = 0; i < sharingCheckBoxes.size(); i++) {
                    CheckBox cb = sharingCheckBoxes.get(i);
                    String provider = (String) cb.getTag();
                    JanrainProvider janrainProvider = mData.getProviderByName(provider);
                    // A box ends up ticked only when the provider exists, mData has it checked,
                    // and the account is linked. For example, a network the user ticked but has
                    // not linked stays unticked here, while mData still remembers the choice.
                    if (janrainProvider != null && mData.isProviderChecked(provider)) {
                        if (janrainProvider.isLinked()) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                    } else {
                        cb.setChecked(false);
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) { }
    };

    @OnClick({R.id.post_facebook_check, R.id.post_twitter_check, R.id.post_linkedin_check})
    public void onCheckboxClick(View v) {
        // When a box is ticked, the choice is stored in mData first. If the account is unlinked,
        // the link action starts and the box is unticked again, but mData keeps it checked, so a
        // later provider load ticks the box once the account is linked.
        String provider = (String) v.getTag();
        CheckBox cb = (CheckBox) v;
        if (cb.isChecked()) {
            JanrainProvider janrainProvider = mData.getProviderByName(provider);
            mData.checkProvider(provider, true);
            if (!janrainProvider.isLinked()) {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                JanrainAuthLinkUiAction ui = new JanrainAuthLinkUiAction(baseActivity, janrainProvider);
                ui.execute();
                cb.setChecked(false);
            }
        } else {
            mData.checkProvider(provider, false);
        }
    }

    /**
     * Runs after the base class has set mData, and fills the view from it. Sharing options are
     * offered only for new posts that have providers, and the root view stays hidden until every
     * field is set.
     */
    @Override
    public void onLoadFinished(PostFormData data) {
        super.onLoadFinished(data);

        final Post post = mData.getPost();

        // Content
        mContentEditText.setText(post.getContent());

        // Sharing options
        if (mData.getPost().isNewRecord() && mData.getProviders().size() > 0) {
            sharingOptionsContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < sharingCheckBoxes.size(); i++) {
                CheckBox cb = sharingCheckBoxes.get(i);
                View sharingView = sharingViews.get(i);
                String providerKey = (String) cb.getTag();
                JanrainProvider provider = mData.getProviderByName(providerKey);

                // Don't show option for unavailable networks
                if (provider == null) {
                    sharingView.setVisibility(View.GONE);
                    cb.setChecked(false);

                // Set checkbox to selected if continuing editing, or if set
                // as default network
                } else {
                    sharingView.setVisibility(View.VISIBLE);
                    // A box is ticked if the saved post already lists this network's numeric id,
                    // or if mData marks it checked. This lets a restored draft keep its earlier
                    // choices.
                    long id = JanrainProviderDTO.PROVIDER_IDS.get(providerKey);
                    cb.setChecked(post.getSharingOptions().contains(id) ||
                            mData.isProviderChecked(providerKey));
                }
            }

        // No default sharing options for edit
        } else {
            sharingOptionsContainer.setVisibility(View.GONE);
        }

        // Post-picking photo
        if (!TextUtils.isEmpty(post.getImageUri())) {
            mImagePreviewLayout.setVisibility(View.VISIBLE);
            // Loads the picked image into the preview, with R.drawable.image passed as the
            // fallback drawable.
            loadImage(mImagePreviewView, post.getImageUri(), R.drawable.image);
        } else {
            mImagePreviewLayout.setVisibility(View.GONE);
        }

        // The photo picker opens on load only for new posts, and only when the SHOW_IMAGE_PICKER
        // argument is true. The argument is then cleared, so a recreated form doesn't open it again.
        if (mData.getPost().isNewRecord()) {
            boolean showImagePicker = getFragmentArgs().getBoolean("SHOW_IMAGE_PICKER", false);
            if (showImagePicker) {
                getFragmentArgs().putBoolean("SHOW_IMAGE_PICKER", false);
                onAddPhotoClick(mAddPhotoBtn);
            }
        }

        // Revealed last, so the user never sees a half-filled form.
        mRootView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getPostType() {
        return "status";
    }

    @Override
    public void updatePostData() {
        Post post = mData.getPost();
        post.setContent(mContentEditText.getText().toString());
        if (post.isNewRecord()) {
            List<Long> sharingOptions = new ArrayList<>();
            for (CheckBox cb : sharingCheckBoxes) {
                if (cb.isChecked()) {
                    String providerKey = (String) cb.getTag();
                    sharingOptions.add(JanrainProviderDTO.PROVIDER_IDS.get(providerKey));
                }
            }
            post.setSharingOptions(sharingOptions);
        }
    }
}
