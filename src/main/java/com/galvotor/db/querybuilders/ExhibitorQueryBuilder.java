/*
 * Builds exhibitor and sponsor queries on top of the item query builder. readParams first sets up
 * the joins, then lets the superclass add its item filters, and finally adds the EMS, id and query
 * type conditions. The EMS join must be added before the ems_activated condition that names
 * ems_states. With full_query the booth and feature joins give several rows per exhibitor, and the
 * grouping folds them back into one.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Exhibitor;

import java.util.Map;

/**
 * Query builder for exhibitors. Every query joins the exhibitor's items row (type 3), which the
 * name, content and icon_uri aliases, the item filters and the sort options use, and its
 * sponsorship. full_query adds the tables behind the other aliases and groups by exhibitor.
 * my_exhibitors keeps the exhibitors the user works for (those with an EMS state) and
 * ems_activated those of them with EMS activated.
 */
public class ExhibitorQueryBuilder extends ItemQueryBuilder {
    /**
     * These are the values compared with getQueryType. Any other value leaves out the
     * exhibitor/sponsor flag condition, so rows of both kinds are returned.
     */
    public static final int QUERY_TYPE_EXHIBITORS = 1;
    public static final int QUERY_TYPE_SPONSORS = 2;

    public static final String FULL_QUERY_PARAM = "full_query";
    public static final String MY_EXHIBITORS_PARAM = "my_exhibitors";
    public static final String EMS_ACTIVATED_PARAM = "ems_activated";

    public ExhibitorQueryBuilder(String[] projection, Map<String, Object> params) {
        super("exhibitors", Exhibitor.PROJECTION_MAP, projection, params);
    }

    /**
     * The joins come first, because the item filters refer to items.
     */
    @Override
    public void readParams() {
        // The inner join on type 3 drops exhibitors that have no items row. The sponsorship join
        // is outer, so exhibitors without a sponsorship stay.
        mSqlBuilder.joins("JOIN items ON items.z_id = exhibitors._id AND items.z_type_id = 3")
            .joins("LEFT OUTER JOIN sponsorships ON sponsorships._id = exhibitors.sponsorship_id");

        if (isTrue(FULL_QUERY_PARAM)) {
            mSqlBuilder.joins("LEFT OUTER JOIN my_items ON my_items.z_id = items.z_id" +
                    " AND my_items.z_type_id = items.z_type_id")
                .joins("LEFT OUTER JOIN collateral_owners ON collateral_owners.z_id = items.z_id" +
                    " AND collateral_owners.z_type_id = items.z_type_id")
                .joins("LEFT OUTER JOIN booths ON booths.exhibitor_id = exhibitors._id")
                .joins("LEFT OUTER JOIN features ON features._id = booths.feature_id");
            joinGroupedActions();
            // One row per exhibitor, with its booths concatenated by the booth aliases.
            mSqlBuilder.groupBy("exhibitors._id");
        }

        if (isTrue(MY_EXHIBITORS_PARAM) || isTrue(EMS_ACTIVATED_PARAM)) {
            // This is an inner join, so either flag drops exhibitors with no ems_states row. That
            // is all that limits my_exhibitors, which adds no condition of its own.
            mSqlBuilder.joins("JOIN ems_states ON ems_states.exhibitor_id = exhibitors._id");
        }

        super.readParams();

        if (isTrue(EMS_ACTIVATED_PARAM)) {
            // ems_activated keeps only exhibitors whose state row has ems_activated = 1, on top of
            // the join above.
            mSqlBuilder.where("ems_states.ems_activated = 1");
        }

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("exhibitors._id = ?", id);
        }

        int queryType = getQueryType();
        // For example, query type 2 keeps only rows with sponsor = 1, whatever their exhibitor
        // flag.
        if (queryType == QUERY_TYPE_EXHIBITORS) {
            mSqlBuilder.where("exhibitors.exhibitor = 1");
        } else if (queryType == QUERY_TYPE_SPONSORS) {
            mSqlBuilder.where("exhibitors.sponsor = 1");
        }
    }

    private boolean isTrue(String param) {
        // True only for a non-empty value spelled true in any letter case, so "1" or "yes" counts
        // as false.
        String value = getQueryParameter(param);
        return !StringUtils.isEmpty(value) && Boolean.parseBoolean(value);
    }

    @Override
    public String[] getDefaultProjection() {
        return Exhibitor.PROJECTION;
    }
}
