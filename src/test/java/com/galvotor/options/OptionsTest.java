/*
 * Puts Bundle extras into options objects with putAll and reads the query parameters that buildUri
 * adds to a base content URI. The first test shows that only the target keys set in the bundle
 * appear. The second shows an index choosing an entry of User.SORT_OPTIONS as the order.
 */
package com.galvotor.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Bundle;

import com.galvotor.config.Config;
import com.galvotor.db.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list's options, given as the router puts them in a screen's arguments, become its query. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    private static final Uri BASE = Uri.parse("content://com.galvotor.test/items");

    /**
     * Built once per test instance from the Robolectric application and shared by both option
     * types.
     */
    private final Config config = new Config(RuntimeEnvironment.getApplication());

    @Test
    public void routedValuesFilterAndUnsetIdsDoNot() {
        Bundle extras = new Bundle();
        extras.putLong(ActionOptions.ACTION_TARGET_ID_PARAM, 42);
        extras.putInt(ActionOptions.ACTION_TARGET_TYPE_ID_PARAM, 4);
        ActionOptions options = new ActionOptions(config);
        options.putAll(extras);

        Uri uri = options.buildUri(BASE);

        assertEquals("42", uri.getQueryParameter("target_id"));
        assertEquals("4", uri.getQueryParameter("target_type_id"));
        // The from keys were never put in the bundle, so no parameter is written for them.
        assertNull(uri.getQueryParameter("from_id"));
        assertNull(uri.getQueryParameter("from_type_id"));
    }

    @Test
    public void sortIndexPicksTheOrderAndOnePastTheEndLeavesItToTheQuery() {
        UserOptions options = new UserOptions(config);
        Bundle extras = new Bundle();
        extras.putInt(UserOptions.USER_SORT_INDEX_PARAM, 1);
        options.putAll(extras);
        // Index 1 yields the second entry of User.SORT_OPTIONS as the order parameter.
        assertEquals(User.SORT_OPTIONS.get(1), options.buildUri(BASE).getQueryParameter("order"));

        // An index equal to the list size is one past the last valid entry and adds no order
        // parameter. The second putAll replaces the earlier index on the same options object.
        extras.putInt(UserOptions.USER_SORT_INDEX_PARAM, User.SORT_OPTIONS.size());
        options.putAll(extras);
        assertNull(options.buildUri(BASE).getQueryParameter("order"));
    }
}
