/*
 * Builds one card per Event for a horizontal discovery strip, showing a fixed discovery icon, the
 * event logo, the title, the date range and the location. The constructor builds a year-less
 * medium date format once per section, pins it to the conference timezone and reuses it for every
 * card. Tapping a card opens the event, and tapping a location that has a map opens that map
 * feature. A footer click routes through the DISCOVER_EVENTS_VIEW action type.
 */
package com.galvotor.dbext.models.ui_section_items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.api.dto.ThemeDTO;
import com.galvotor.db.models.Event;
import com.galvotor.dbext.models.actions.Action;
import com.galvotor.dbext.models.ui_sections.UiSection;
import com.galvotor.util.DateUtils;
import com.galvotor.util.IconLoader;
import com.galvotor.util.UIUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DiscoverEventListSectionItem extends BaseHorizontalListSectionItem {
    private static final String TAG = "DiscoverEventListSectionItem";
    private List<Event> events;
    private String mTimezone;
    private DateFormat mMediumDateFormat;

    public DiscoverEventListSectionItem(UiSection uiSection, List<Event> events) {
        super(uiSection);
        this.events = events;
        // The timezone comes from the section's conference config, so dates show in conference
        // time rather than device time. TimeZone.getTimeZone falls back to GMT for an unrecognized
        // id.
        mTimezone = uiSection.getConfig().getConference().getTimezone();
        mMediumDateFormat = DateUtils.getMediumDateInstanceWithoutYears();
        mMediumDateFormat.setTimeZone(TimeZone.getTimeZone(mTimezone));
    }

    @Override
    public List<View> buildListItems(LinearLayout contentView) {
        final Context mContext = contentView.getContext();
        final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        List<View> views = new ArrayList<View>();

        BaseActivity activity = (BaseActivity) UIUtils.getActivity(contentView);

        // Grab icon font
        Typeface iconFont = activity.getIconFont();
        ThemeDTO.ThemeSettingsDTO theme = activity.getThemeSettings();

        // One loader is shared by all cards and is created with the default event logo drawable.
        IconLoader iconLoader = new IconLoader(mContext, R.drawable.default_event_logo);

        for (Event event : events) {
            // contentView is passed only so the layout params resolve; the view is not attached
            // here, and the base class adds it later.
            final View v = layoutInflater.inflate(R.layout.section_card_event, contentView, false);

            // Populate icon
            TextView iconView = (TextView) v.findViewById(R.id.section_card_event_icon);
            iconView.setTypeface(iconFont);
            iconView.setText(Action.getIconString("DISCOVER_VIEW"));

            if (theme != null) {
                // Color.parseColor throws IllegalArgumentException if the theme color is not a
                // valid color string. With no theme, the layout's own color stays.
                iconView.setTextColor(Color.parseColor(theme.icons.color));
            }

            // Populate logo
            ImageView logo = (ImageView) v.findViewById(R.id.event_logo);
            iconLoader.load(event.getIconUri(), logo);

            // Populate title
            TextView titleView = (TextView) v.findViewById(R.id.event_title);
            titleView.setText(event.getTitle());

            // Populate time
            TextView timeView = (TextView) v.findViewById(R.id.event_time_value);
            // Start and finish are formatted as one range, using the conference timezone and the
            // year-less format set up in the constructor.
            String eventDateTime = DateUtils.formatDateRangeLocalized(event.getStart(), event.getFinish(), mTimezone, mMediumDateFormat);
            timeView.setText(eventDateTime);

            // Populate location
            TextView locationView = (TextView) v.findViewById(R.id.event_location_value);

            if (TextUtils.isEmpty(event.getLocation())) {
                locationView.setVisibility(View.GONE);
            } else {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(event.getLocation());

                // A map id of 0 leaves the location as plain text with no click handler. Otherwise
                // the text is styled as a hyperlink that opens the map feature given by the
                // location id.
                if (event.getMapId() != 0) {
                    final long mapId = event.getMapId();
                    final long featureId = event.getLocationId();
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

            // The id is copied into a final local so the listener captures only the value, not the
            // Event.
            final long eventId = event.getId();

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = (BaseActivity) UIUtils.getActivity(v);
                    activity.getRouter().showEvent(eventId);
                }

            });
            views.add(v);
        }
        return views;
    }

    @Override
    public String getActionType() {
        // Sends a footer click through launchActionType, which selects a drawer item or tab with
        // this action type if one exists.
        return "DISCOVER_EVENTS_VIEW";
    }

    @Override
    public int getViewTypeId() {
        return R.id.section_item_discover_event_list;
    }
}
