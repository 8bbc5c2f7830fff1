/*
 * Builds one card per Poster for a horizontal discovery strip, showing a fixed discovery icon, the
 * title, and an optional institution, group names and location. Each optional field is hidden when
 * null or empty and shown otherwise. Tapping a card opens the poster, and tapping a location that
 * has a map opens that map feature. A footer click routes through the DISCOVER_POSTERS_VIEW action
 * type.
 */
package com.galvotor.dbext.models.ui_section_items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.api.dto.ThemeDTO;
import com.galvotor.db.models.Poster;
import com.galvotor.dbext.models.actions.Action;
import com.galvotor.dbext.models.ui_sections.UiSection;
import com.galvotor.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverPosterListSectionItem extends BaseHorizontalListSectionItem {
    private List<Poster> posters;

    public DiscoverPosterListSectionItem(UiSection uiSection, List<Poster> posters) {
        super(uiSection);
        this.posters = posters;
    }

    @Override
    public List<View> buildListItems(LinearLayout contentView) {
        Context mContext = contentView.getContext();
        final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        List<View> views = new ArrayList<View>();
        BaseActivity activity = (BaseActivity) UIUtils.getActivity(contentView);

        // Grab icon font
        Typeface iconFont = activity.getIconFont();
        ThemeDTO.ThemeSettingsDTO theme = activity.getThemeSettings();

        for (Poster poster : posters) {
            // contentView is passed only so the layout params resolve; the base class's
            // setupListItems attaches the view.
            View v = layoutInflater.inflate(R.layout.section_card_poster, contentView, false);

            // Populate icon
            TextView iconView = (TextView) v.findViewById(R.id.section_card_poster_icon);
            iconView.setTypeface(iconFont);
            // Uses the same discovery icon string as the event strip, so both card kinds show one
            // glyph.
            iconView.setText(Action.getIconString("DISCOVER_VIEW"));

            if (theme != null) {
                // Color.parseColor throws IllegalArgumentException for an invalid color string.
                // With no theme, the layout's own color stays.
                iconView.setTextColor(Color.parseColor(theme.icons.color));
            }

            // Populate title
            TextView titleView = (TextView) v.findViewById(R.id.poster_title);
            titleView.setText(poster.getTitle());

            // Populate institution
            TextView institutionView = (TextView) v.findViewById(R.id.poster_institution);

            // TextUtils.isEmpty treats null and "" alike. The same rule governs the group names
            // and the location below.
            if (TextUtils.isEmpty(poster.getInstitution())) {
                institutionView.setVisibility(View.GONE);
            } else {
                institutionView.setVisibility(View.VISIBLE);
                institutionView.setText(poster.getInstitution());
            }

            // Populate group names
            TextView groupView = (TextView) v.findViewById(R.id.poster_group);
            String groupNames = poster.getGroupNames();

            if (TextUtils.isEmpty(groupNames)) {
                groupView.setVisibility(View.GONE);
            } else {
                groupView.setVisibility(View.VISIBLE);
                groupView.setText(groupNames);
            }

            // Populate location
            TextView locationView = (TextView) v.findViewById(R.id.poster_location);

            if (TextUtils.isEmpty(poster.getLocation())) {
                locationView.setVisibility(View.GONE);
            } else {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(poster.getLocation());

                // A map id of 0 leaves the location as plain text. Otherwise the map and location
                // ids are copied into final locals for the listener, and the text is styled as a
                // hyperlink.
                if (poster.getMapId() != 0) {
                    final long mapId = poster.getMapId();
                    final long featureId = poster.getLocationId();
                    locationView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View locationView) {
                            BaseActivity activity = (BaseActivity) UIUtils.getActivity(locationView);
                            activity.getRouter().showMapFeature(mapId, featureId);
                        }
                    });
                    UIUtils.makeTextViewHyperlink(locationView);
                }
            }

            // Only the id is captured, so the click listener does not hold on to the Poster.
            final long posterId = poster.getId();

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseActivity activity = (BaseActivity) UIUtils.getActivity(view);
                    activity.getRouter().showPoster(posterId);
                }

            });
            views.add(v);
        }
        return views;
    }

    @Override
    public String getActionType() {
        // A footer click selects the drawer item or tab with this action type, or else opens it in
        // ZFragmentActivity.
        return "DISCOVER_POSTERS_VIEW";
    }

    @Override
    public int getViewTypeId() {
        return R.id.section_item_discover_poster_list;
    }
}
