/*
 * Builds filtered queries over the conferences table. readParams runs the base class's parameter
 * handling first, then each reader in turn. Each reader looks up one query parameter and, only
 * when it is non-empty, adds a where clause to the shared mSqlBuilder with its values bound as ?
 * parameters. An absent or empty parameter therefore adds no filter, and the clauses of all
 * readers present accumulate on the same builder.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Conference;

import java.util.Map;

public class ConferenceQueryBuilder extends QueryBuilder {
    public static final String SUBDOMAIN_PARAM = "subdomain";
    public static final String HOST_PARAM = "host";
    public static final String IS_PARENT_PARAM = "is_parent";
    public static final String CLOSED_PARAM = "closed";
    public static final String TERMS_PARAM = "terms";
    public static final String UPCOMING_PARAM = "upcoming";
    public static final String PAST_PARAM = "past";

    public ConferenceQueryBuilder(String[] projection, Map<String, Object> params) {
        super("conferences", Conference.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        readId();
        readSubdomain();
        readHost();
        readIsParent();
        readClosed();
        readTerms();
        readUpcoming();
        readPast();
    }

    public void readId() {
        String id = getQueryParameter("id");
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("conferences._id = ?", id);
        }
    }

    public void readSubdomain() {
        String subdomain = getQueryParameter(SUBDOMAIN_PARAM);
        if (!StringUtils.isEmpty(subdomain)) {
            mSqlBuilder.where("conferences.subdomain = ?", subdomain);
        }
    }

    public void readHost() {
        String host = getQueryParameter(HOST_PARAM);
        if (!StringUtils.isEmpty(host)) {
            mSqlBuilder.where("conferences.host = ?", host);
        }
    }

    public void readIsParent() {
        String isParent = getQueryParameter(IS_PARENT_PARAM);
        if (!StringUtils.isEmpty(isParent)) {
            mSqlBuilder.where("conferences.is_parent = ?", isParent);
        }
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so closed=1 or closed=yes
     * selects conferences whose state is not closed.
     */
    public void readClosed() {
        String closed = getQueryParameter(CLOSED_PARAM);
        if (!StringUtils.isEmpty(closed)) {
            if (Boolean.parseBoolean(closed)) {
                mSqlBuilder.where("conferences.current_state = ?", "closed");
            } else {
                mSqlBuilder.where("conferences.current_state != ?", "closed");
            }
        }
    }

    /**
     * Wraps the terms in %, so "conf" matches anywhere in the name or the subdomain; LOWER on both
     * sides makes the match case-insensitive. The same pattern is bound twice, once per
     * placeholder.
     */
    public void readTerms() {
        String terms = getQueryParameter(TERMS_PARAM);
        if (!StringUtils.isEmpty(terms)) {
            String escapedTerms = "%" + terms + "%";
            mSqlBuilder.where("LOWER(conferences.name) LIKE LOWER(?) OR LOWER(conferences.subdomain) LIKE LOWER(?)", escapedTerms, escapedTerms);
        }
    }

    /**
     * Only a true value adds the filter; "false" adds nothing rather than the opposite condition.
     * A conference that finished three days ago still counts as upcoming, because the cutoff is
     * seven days before now.
     */
    public void readUpcoming() {
        String upcoming = getQueryParameter(UPCOMING_PARAM);
        if (!StringUtils.isEmpty(upcoming)) {
            if (Boolean.parseBoolean(upcoming)) {
                mSqlBuilder.where("conferences.finish >= date('now', '-7 days')");
            }
        }
    }

    /**
     * Uses the same seven-day cutoff as readUpcoming, so one that finished ten days ago is past. A
     * conference with no finish date also counts as past.
     */
    public void readPast() {
        String past = getQueryParameter(PAST_PARAM);
        if (!StringUtils.isEmpty(past)) {
            if (Boolean.parseBoolean(past)) {
                mSqlBuilder.where("(conferences.finish < date('now', '-7 days')) OR conferences.finish IS NULL");
            }
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Conference.PROJECTION;
    }
}
