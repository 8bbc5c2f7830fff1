/*
 * Provides the common base for per-table query builders: a factory picks a subclass by table name,
 * and each subclass feeds request parameters into a shared SQL builder. Construction sets the
 * projection, projection map and parameters, then immediately calls the overridable readParams, so
 * every filter is in place when the constructor returns. Subclasses override readParams, call
 * super first to apply order, limit and distinct, and then append their own conditions through
 * mSqlBuilder; getSqlQuery builds the final query.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;

import java.util.Map;

public abstract class QueryBuilder {

    public static final String ORDER_PARAM = "order";
    public static final String CURRENT_USER_ID_PARAM = "current_user_id";
    public static final String CURRENT_USER_TAG_IDS_PARAM = "current_user_tag_ids";
    public static final String CURRENT_CONFERENCE_ID_PARAM = "current_conference_id";
    public static final String CURRENT_EXHIBITOR_ID_PARAM = "current_exhibitor_id";
    public static final String LIMIT_PARAM = "limit";
    public static final String QUERY_TYPE_PARAM = "query_type";
    public static final String ID_PARAM = "id";
    public static final String DISTINCT_PARAM = "distinct";

    /**
     * Protected so subclasses can append joins and conditions; it is created in the constructor
     * before readParams runs.
     */
    protected SqlQuery.Builder mSqlBuilder;
    /**
     * Raw request parameters, possibly null; values of any type are read back as strings through
     * getQueryParameter.
     */
    private Map<String, Object> mParams;

    /**
     * Matches the table name exactly and case-sensitively against a fixed list; an unknown name
     * throws IllegalArgumentException, and a null name throws NullPointerException from
     * table.equals. The returned builder has already read its parameters.
     */
    public static QueryBuilder forTable(String table, String[] projection, Map<String, Object> params) {
        if (table.equals("users")) {
            return new UserQueryBuilder(projection, params);
        } else if (table.equals("tags")) {
            return new TagQueryBuilder(projection, params);
        } else if (table.equals("items")) {
            return new ItemQueryBuilder(projection, params);
        } else if (table.equals("exhibitors")) {
            return new ExhibitorQueryBuilder(projection, params);
        } else if (table.equals("events")) {
            return new EventQueryBuilder(projection, params);
        } else if (table.equals("maps")) {
            return new MapQueryBuilder(projection, params);
        } else if (table.equals("posts")) {
            return new PostQueryBuilder(projection, params);
        } else if (table.equals("posters")) {
            return new PosterQueryBuilder(projection, params);
        } else if (table.equals("notes")) {
            return new NoteQueryBuilder(projection, params);
        } else if (table.equals("messages")) {
            return new MessageQueryBuilder(projection, params);
        } else if (table.equals("meetings")) {
            return new MeetingQueryBuilder(projection, params);
        } else if (table.equals("booths")) {
            return new BoothQueryBuilder(projection, params);
        } else if (table.equals("features")) {
            return new FeatureQueryBuilder(projection, params);
        } else if (table.equals("conferences")) {
            return new ConferenceQueryBuilder(projection, params);
        } else if (table.equals("conference_days")) {
            return new ConferenceDayQueryBuilder(projection, params);
        } else if (table.equals("sync_results")) {
            return new ZSyncResultQueryBuilder(projection, params);
        } else if (table.equals("item_roles")) {
            return new ItemRoleQueryBuilder(projection, params);
        } else if (table.equals("menu_items")) {
            return new ZMenuItemQueryBuilder(projection, params);
        } else if (table.equals("notifications")) {
            return new NotificationQueryBuilder(projection, params);
        } else if (table.equals("ui_sections")) {
            return new UiSectionQueryBuilder(projection, params);
        } else if (table.equals("feed_entries")) {
            return new FeedEntryQueryBuilder(projection, params);
        } else if (table.equals("message_to_items")) {
            return new MessageToItemQueryBuilder(projection, params);
        } else if (table.equals("tracks")) {
            return new TrackQueryBuilder(projection, params);
        } else if (table.equals("collateral")) {
            return new CollateralQueryBuilder(projection, params);
        } else if (table.equals("web_links")) {
            return new WebLinkQueryBuilder(projection, params);
        } else if (table.equals("surveys")) {
            return new SurveyQueryBuilder(projection, params);
        } else if (table.equals("janrain_auths")) {
            return new JanrainAuthQueryBuilder(projection, params);
        } else if (table.equals("janrain_providers")) {
            return new JanrainProviderQueryBuilder(projection, params);
        } else if (table.equals("leaderboard")) {
            return new LeaderboardQueryBuilder(projection, params);
        } else if (table.equals("addresses")) {
            return new AddressQueryBuilder(projection, params);
        } else if (table.equals("phones")) {
            return new PhoneQueryBuilder(projection, params);
        } else if (table.equals("groups")) {
            return new GroupQueryBuilder(projection, params);
        } else if (table.equals("actions")) {
            return new ActionQueryBuilder(projection, params);
        } else if (table.equals("pending_survey_targets")) {
            return new PendingSurveyTargetQueryBuilder(projection, params);
        } else if (table.equals("meeting_time_slots")) {
            return new MeetingTimeSlotQueryBuilder(projection, params);
        } else if (table.equals("creatives")) {
            return new CreativeQueryBuilder(projection, params);
        } else if (table.equals("placements")) {
            return new PlacementQueryBuilder(projection, params);
        } else if (table.equals("campaigns")) {
            return new CampaignQueryBuilder(projection, params);
        } else if (table.equals("campaign_tags")) {
            return new CampaignTagQueryBuilder(projection, params);
        } else if (table.equals("campaign_roles")) {
            return new CampaignRoleQueryBuilder(projection, params);
        } else if (table.equals("assets")) {
            return new AssetQueryBuilder(projection, params);
        } else if (table.equals("notification_settings")) {
            return new NotificationSettingQueryBuilder(projection, params);
        } else if (table.equals("flows")) {
            return new FlowQueryBuilder(projection, params);
        } else if (table.equals("flow_states")) {
            return new FlowStateQueryBuilder(projection, params);
        } else if (table.equals("flow_events")) {
            return new FlowEventQueryBuilder(projection, params);
        } else if (table.equals("recommendations")) {
            return new RecommendationQueryBuilder(projection, params);
        }

        throw new IllegalArgumentException("No query builder for table: " + table);
    }

    public QueryBuilder(String table, Map<String, String> projectionMap, String[] projection, Map<String, Object> params) {
        mSqlBuilder = new SqlQuery.Builder(table);

        // A null projection falls back to the subclass default; getDefaultProjection runs here,
        // during construction and before any subclass field initializers, so overrides must not
        // depend on instance fields.
        if (projection == null) {
            mSqlBuilder.projection(getDefaultProjection());
        } else {
            mSqlBuilder.projection(projection);
        }

        mSqlBuilder.setProjectionMap(projectionMap);

        mParams = params;

        // Runs last so the builder, projection and parameters all exist when filters are added;
        // subclass overrides also run before their own constructor bodies.
        readParams();
    }

    public abstract String[] getDefaultProjection();

    /**
     * Returns null when the map or the entry is missing, and otherwise String.valueOf of the
     * value, so an Integer 25 comes back as "25" and Boolean true as "true".
     */
    public String getQueryParameter(String name) {
        if (mParams == null) return null;

        Object value = mParams.get(name);

        return value == null ? null : String.valueOf(value);
    }

    /**
     * Returns -1 when query_type is absent or empty; a non-integer value makes Integer.parseInt
     * throw NumberFormatException.
     */
    public int getQueryType() {
        int queryType = -1;

        String queryTypeString = getQueryParameter(QUERY_TYPE_PARAM);
        if (!StringUtils.isEmpty(queryTypeString)) {
            queryType = Integer.parseInt(queryTypeString);
        }

        return queryType;
    }

    /**
     * Reads back the table given to the constructor; ItemQueryBuilder uses it to detect the users
     * table.
     */
    public String getTableName() {
        return mSqlBuilder.getTableName();
    }

    public String[] getProjection() {
        return mSqlBuilder.getProjection();
    }

    /**
     * Builds from the builder's current state, so joins added later, such as joinGroupedActions,
     * must come before this call.
     */
    public SqlQuery getSqlQuery() {
        return mSqlBuilder.build();
    }

    public void readParams() {
        String order = getQueryParameter(ORDER_PARAM);
        if (!StringUtils.isEmpty(order)) {
            mSqlBuilder.order(order);
        }

        String limit = getQueryParameter(LIMIT_PARAM);
        if (!StringUtils.isEmpty(limit)) {
            // A non-numeric limit makes Integer.parseInt throw NumberFormatException; "20" caps
            // the result at 20 rows.
            mSqlBuilder.limit(Integer.parseInt(limit));
        }

        String distinct = getQueryParameter(DISTINCT_PARAM);
        if (!StringUtils.isEmpty(distinct)) {
            // Any value other than a case-insensitive "true" turns distinct off, so "yes" gives
            // false.
            mSqlBuilder.setDistinct(Boolean.parseBoolean(distinct));
        }
    }

}
