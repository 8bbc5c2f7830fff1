/*
 * Holds the options for the item list. The type id is stored under "z_type_id" and is 0 when
 * unset. A display name for the type is stored under a class-prefixed key and defaults to the
 * translated "all" string. buildUri adds z_type_id to the base Options URI on every call,
 * including a value of 0.
 */
package com.galvotor.options;

import android.net.Uri;

import com.galvotor.R;
import com.galvotor.config.Config;
import com.galvotor.db.models.Item;
import com.galvotor.util.UriUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemOptions extends Options {
    private static final String PREFIX = ItemOptions.class.getCanonicalName() + "_";
    private static final String TYPE_NAME_PARAM = PREFIX + "_type_name";

    public ItemOptions(Config config) {
        setConfig(config);
    }

    @Override
    public List<String> getSortOptions() {
        return Item.SORT_OPTIONS;
    }

    public void setTypeId(int typeId) {
        putInt("z_type_id", typeId);
    }

    public int getTypeId() {
        return getInt("z_type_id", 0);
    }

    public String getTypeName() {
        // Until setTypeName is called, this returns the localized "all" label from the config.
        return getString(TYPE_NAME_PARAM, getConfig().t(R.string.all));
    }

    public void setTypeName(String name) {
        putString(TYPE_NAME_PARAM, name);
    }

    @Override
    public Uri buildUri(Uri baseUri) {
        Uri uri = super.buildUri(baseUri);
        Map<String,Object> params = new HashMap<String, Object>();
        // The type id is added even when it is 0, unlike EventOptions, which leaves unset ids out.
        params.put("z_type_id", getTypeId());
        uri = UriUtils.appendParameters(uri, params);
        return uri;
    }

    @Override
    public int getDefaultSortIndex() {
        // The first entry of Item.SORT_OPTIONS is the default sort.
        return 0;
    }
}
