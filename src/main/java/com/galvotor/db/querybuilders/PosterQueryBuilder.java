/*
 * Builds the posters query over ItemQueryBuilder, registering its two joins before the base
 * readParams and then adding an optional match on posters._id.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Poster;

import java.util.Map;

/**
 * Query builder for posters. Every query joins the poster's items row (type 7), which the item
 * filters use, and its feature, behind the location and map_id aliases.
 */
public class PosterQueryBuilder extends ItemQueryBuilder {

    public PosterQueryBuilder(String[] projection, Map<String, Object> params) {
        super("posters", Poster.PROJECTION_MAP, projection, params);
    }

    /**
     * The joins come first, because the item filters refer to items.
     */
    @Override
    public void readParams() {
        // The items join is inner, so a poster with no items row of type 7 is left out. The
        // features join is LEFT OUTER, so a poster whose location_id matches no feature keeps null
        // feature columns.
        mSqlBuilder.joins("JOIN items ON items.z_id = posters._id AND items.z_type_id = 7")
            .joins("LEFT OUTER JOIN features ON features._id = posters.location_id");

        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("posters._id = ?", id);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Poster.PROJECTION;
    }
}
