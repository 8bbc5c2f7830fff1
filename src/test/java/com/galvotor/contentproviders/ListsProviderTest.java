/*
 * Fills a conference database for a made-up account through the models' createOrUpdate and
 * recreate calls, then reads it back as the app's lists do. Most reads go through column, which
 * turns name/value pairs into query parameters for DbHelper.query. The checks cover sorting, tag
 * filtering and search terms on users, and the links between exhibitors, booths, map features and
 * collateral. They also cover menu items split into top-level tabs and their children. Later
 * checks rely on earlier writes; for example, a booth reaches map 1 only through feature id 42.
 */
package com.galvotor.contentproviders;

import com.galvotor.api.dto.BoothDTO;
import com.galvotor.api.dto.CollateralDTO;
import com.galvotor.api.dto.DataSourceDTO;
import com.galvotor.api.dto.ExhibitorDTO;
import com.galvotor.api.dto.IconDTO;
import com.galvotor.api.dto.ItemRefDTO;
import com.galvotor.api.dto.MapDTO;
import com.galvotor.api.dto.MenuItemDTO;
import com.galvotor.api.dto.TagDTO;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.config.Config;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.Booth;
import com.galvotor.db.models.Collateral;
import com.galvotor.db.models.Exhibitor;
import com.galvotor.db.models.Feature;
import com.galvotor.db.models.User;
import com.galvotor.db.models.ZMap;
import com.galvotor.db.models.ZMenuItem;
import com.galvotor.db.querybuilders.BoothQueryBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The people, exhibitor, map, menu and collateral lists as the app runs them: written through the
 * readers and AndroidDbHelper, read through the content provider with the lists' URI parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsProviderTest {

    /**
     * Turns name/value pairs into a parameter map and returns one column's values in row order.
     * With no rows, moveToFirst leaves the cursor after the last row and the list comes back
     * empty. The row set is cleaned up before returning.
     */
    private static List<String> column(DbHelper h, String table, String column, Object... keysAndValues) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        DbRowSet rs = h.query(table, new String[] { column }, params);
        List<String> values = new ArrayList<String>();
        for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
            values.add(rs.getString(column));
        }
        rs.cleanup();
        return values;
    }

    @Test
    public void listsReadThroughTheProvider() throws Exception {
        Config config = new Config(RuntimeEnvironment.getApplication());
        UserDTO me = new UserDTO();
        me.id = 5;
        me.email = "ann@example.com";
        me.token = "token";
        config.addAccount(me);
        config.setConferenceId(6L);
        DbHelper h = config.getDbHelper();

        List<UserDTO> users = new ArrayList<UserDTO>();
        for (String[] name : new String[][] { { "Ada", "Lovelace" }, { "Bob", "Adams" } }) {
            UserDTO dto = new UserDTO();
            // Ids come from the list size before each add, giving 1 and 2. Each user's single tag
            // reuses that id, so tag_ids "2" selects only the second user.
            dto.id = users.size() + 1;
            dto.firstName = name[0];
            dto.lastName = name[1];
            dto.icon = new IconDTO();
            dto.icon.uri = "https://images.example/" + dto.id + ".png";
            TagDTO tag = new TagDTO();
            tag.id = dto.id;
            tag.name = name[0];
            dto.tags = Arrays.asList(tag);
            users.add(dto);
        }
        User.createOrUpdate(h, users, 5L);
        // SORT_OPTIONS.get(1) must order these two by last name, Adams before Lovelace.
        assertEquals(Arrays.asList("Adams", "Lovelace"), column(h, "users", "last_name", "order", User.SORT_OPTIONS.get(1)));
        assertEquals(Arrays.asList("Adams"), column(h, "users", "last_name", "tag_ids", "2", "tag_ids_count", 1));
        // The term "lovel" matches the start of Lovelace in lower case, so matching must ignore
        // case.
        assertEquals(Arrays.asList("Lovelace"), column(h, "users", "last_name", "terms", "lovel"));
        assertEquals("https://images.example/1.png", User.findById(h, 1L).getIconUri());

        DataSourceDTO source = new DataSourceDTO();
        // Feature 42 is named "Booth 101" inside map 1's data source. The booth below points at
        // feature 42, and that link is how it gets map id 1.
        source.featuresJson = "[{\"id\": 42, \"name\": \"Booth 101\"}]";
        MapDTO map = new MapDTO();
        map.id = 1;
        map.name = "Exhibit Hall";
        map.dataSources = Arrays.asList(source);
        ZMap.createOrUpdate(h, Arrays.asList(map));
        ExhibitorDTO acme = new ExhibitorDTO();
        acme.id = 301;
        acme.name = "Acme";
        acme.exhibitor = true;
        acme.emsActivated = true;
        BoothDTO booth = new BoothDTO();
        booth.boothName = "101";
        booth.featureId = 42;
        acme.booths = Arrays.asList(booth);
        // Stores Acme as one of the user's exhibitors with EMS active, which the query with
        // my_exhibitors and ems_activated expects.
        Exhibitor.createOrUpdateMyExhibitors(h, Arrays.asList(acme));
        CollateralDTO brochure = new CollateralDTO();
        brochure.id = 401;
        brochure.name = "Brochure";
        ItemRefDTO owner = new ItemRefDTO();
        owner.id = 301;
        owner.typeId = 3;
        // Owner 301 with type 3 ties the brochure to Acme, so the collateral query and Acme's
        // has_collateral flag both see it.
        brochure.owners = Arrays.asList(owner);
        Collateral.createOrUpdate(h, Arrays.asList(brochure));

        // The account picker's query, and the booth dialog's.
        assertEquals(Arrays.asList("Acme"), column(h, "exhibitors", "name", "full_query", true, "my_exhibitors", true,
                "ems_activated", true));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("join_features", true);
        params.put("exhibitor_id", 301L);
        List<Booth> booths = Booth.findAllByParams(h, BoothQueryBuilder.BOOTHS_PROJECTION, params);
        assertEquals(1, booths.get(0).getMapId());
        assertEquals(Arrays.asList("Booth 101"), Feature.getFeatureNames(h));
        assertEquals(Arrays.asList("Brochure"), column(h, "collateral", "name", "owner_id", 301, "owner_type_id", 3));
        assertEquals(Arrays.asList("1"), column(h, "exhibitors", "has_collateral", "full_query", true, "id", 301));

        List<MenuItemDTO> items = new ArrayList<MenuItemDTO>();
        // The paths are inserted out of order: "2", "1", then "1/1" as ids 1 to 3, with "1/1" as
        // the only level-2 item.
        for (String path : new String[] { "2", "1", "1/1" }) {
            MenuItemDTO dto = new MenuItemDTO();
            dto.id = items.size() + 1;
            dto.menuId = 13;
            dto.path = path;
            dto.level = path.contains("/") ? 2 : 1;
            dto.actionType = "VIEW_" + path;
            items.add(dto);
        }
        ZMenuItem.recreate(h, items);
        List<ZMenuItem> tabs = ZMenuItem.getMenuItemsForTabs(h, 13);
        // Two level-1 items become tabs, and "1" comes first even though it was inserted after
        // "2".
        assertEquals("1", tabs.get(0).getPath());
        assertEquals(2, tabs.size());
        // The level-2 query under path "1" returns its child "1/1", whose action type is VIEW_1/1.
        assertTrue(ZMenuItem.getMenuItems(h, 13, "1", 2, false).get(0).getActionType().equals("VIEW_1/1"));
    }
}
