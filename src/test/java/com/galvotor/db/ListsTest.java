/*
 * Checks the list queries of a conference database. Each test starts from an empty in-memory
 * SQLite database created from ConferenceDatabase.CREATE_STATEMENTS and writes rows through the
 * models' createOrUpdate and recreate methods. It then reads them back through h.query, whose
 * params map the query builders turn into filters and orderings. The column and params helpers
 * reduce each check to one column's values in row order, so the assertions pin the sort order as
 * well as the matching rows. The provider test builds its own database from GalvotorDatabase
 * instead.
 */
package com.galvotor.db;

import com.galvotor.api.dto.AddressDTO;
import com.galvotor.api.dto.BoothDTO;
import com.galvotor.api.dto.CollateralDTO;
import com.galvotor.api.dto.DataSourceDTO;
import com.galvotor.api.dto.EventDTO;
import com.galvotor.api.dto.ExhibitorDTO;
import com.galvotor.api.dto.IconDTO;
import com.galvotor.api.dto.ItemRefDTO;
import com.galvotor.api.dto.JanrainAuthDTO;
import com.galvotor.api.dto.JanrainProviderDTO;
import com.galvotor.api.dto.MapDTO;
import com.galvotor.api.dto.MenuItemDTO;
import com.galvotor.api.dto.TagDTO;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.db.gen.ConferenceDatabase;
import com.galvotor.db.gen.GalvotorDatabase;
import com.galvotor.db.models.Booth;
import com.galvotor.db.models.Collateral;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.Exhibitor;
import com.galvotor.db.models.Feature;
import com.galvotor.db.models.JanrainAuth;
import com.galvotor.db.models.JanrainProvider;
import com.galvotor.db.models.Tag;
import com.galvotor.db.models.User;
import com.galvotor.db.models.ZMap;
import com.galvotor.db.models.ZMenuItem;
import com.galvotor.db.querybuilders.BoothQueryBuilder;
import com.galvotor.db.querybuilders.ExhibitorQueryBuilder;
import com.galvotor.db.querybuilders.JanrainProviderQueryBuilder;
import com.galvotor.db.querybuilders.UserQueryBuilder;
import com.galvotor.db.readers.MyItemReader;

import org.junit.Before;
import org.junit.Test;

import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The people, exhibitor, tag, map, menu and collateral lists: rows written through the models'
 * readers and read back through the query builders, as DbDemo runs them over JDBC.
 */
public class ListsTest {
    /**
     * Replaced by setUp before every test, so no rows carry over from one test to the next.
     */
    private JdbcDbHelper h;

    @Before
    public void setUp() throws Exception {
        h = new JdbcDbHelper(DriverManager.getConnection("jdbc:sqlite::memory:"), ConferenceDatabase.ID);
        h.executeSqlStatements(ConferenceDatabase.CREATE_STATEMENTS);
    }

    /**
     * Names for tag ids 1 to 3. The mixed case makes a case-insensitive sort differ from a plain
     * one: UPPER gives biology, Coatings, Energy, while a byte-order sort would put biology last.
     */
    private static final String[] TAG_NAMES = { "Energy", "biology", "Coatings" };

    private static TagDTO tag(long id) {
        TagDTO tag = new TagDTO();
        tag.id = id;
        // Ids 1 to 3 take TAG_NAMES[id - 1], so tag(2) is "biology". Larger ids become "Tag " plus
        // the id, so tag(7) is "Tag 7". An id of 0 or less indexes below the array and throws.
        tag.name = id <= TAG_NAMES.length ? TAG_NAMES[(int) id - 1] : "Tag " + id;
        return tag;
    }

    /**
     * One address holds only the state, and the icon URI is built from the id. A null state is
     * kept as it is, and the state sort below places it last.
     */
    private static UserDTO user(long id, String first, String last, String state, TagDTO... tags) {
        UserDTO dto = new UserDTO();
        dto.id = id;
        dto.firstName = first;
        dto.lastName = last;
        dto.icon = new IconDTO();
        dto.icon.uri = "https://images.example/" + id + ".png";
        dto.tags = Arrays.asList(tags);
        AddressDTO address = new AddressDTO();
        address.state = state;
        dto.addresses = Arrays.asList(address);
        return dto;
    }

    /**
     * Sponsor and exhibitor are always opposites, so each DTO falls into exactly one of the
     * exhibitor and sponsor lists. A non-null booth name adds one booth in a fixed building, tied
     * to feature 42, which the map in the exhibitor test defines.
     */
    private static ExhibitorDTO exhibitor(long id, String name, boolean sponsor, String booth, TagDTO... tags) {
        ExhibitorDTO dto = new ExhibitorDTO();
        dto.id = id;
        dto.name = name;
        dto.sponsor = sponsor;
        dto.exhibitor = !sponsor;
        dto.tags = Arrays.asList(tags);
        dto.booths = new ArrayList<BoothDTO>();
        if (booth != null) {
            BoothDTO boothDTO = new BoothDTO();
            boothDTO.boothName = booth;
            boothDTO.buildingName = "Hall C";
            boothDTO.featureId = 42;
            dto.booths.add(boothDTO);
        }
        return dto;
    }

    /**
     * Collects the column's string from each row in cursor order, then calls cleanup on the row
     * set before returning the list.
     */
    private List<String> column(String table, String column, Map<String, Object> params) throws Exception {
        DbRowSet rs = h.query(table, new String[] { column }, params);
        List<String> values = new ArrayList<String>();
        for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
            values.add(rs.getString(column));
        }
        rs.cleanup();
        return values;
    }

    /**
     * Pairs alternating keys and values into a map. An odd argument count throws
     * ArrayIndexOutOfBoundsException on the last key, and a key that is not a String fails the
     * cast.
     */
    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    @Test
    public void attendeesAndSpeakersAreSortedSearchedAndFilteredByTag() throws Exception {
        // User 1 has tag 2, user 2 has tags 1 and 2, and user 3 has no tags and no state.
        User.createOrUpdate(h, Arrays.asList(user(1, "Ada", "Lovelace", "NY", tag(2)),
                user(2, "Bob", "Adams", null, tag(1), tag(2)), user(3, "Cy", "Young", "MA")), 1L);
        EventDTO event = new EventDTO();
        event.id = 9;
        event.title = "Keynote";
        event.start = event.finish = "2014-03-05T09:00:00Z";
        // Naming user 3 as a speaker of event 9 is what puts that user, alone, in the speakers
        // query below.
        event.speakerIds = Arrays.asList(3L);
        Event.createOrUpdate(h, event);

        // SORT_OPTIONS index 1 orders by last name, which gives users 2, 1, 3.
        assertEquals(Arrays.asList("Adams", "Lovelace", "Young"),
                column("users", "last_name", params("order", User.SORT_OPTIONS.get(1))));
        // The state sort puts users without one last.
        assertEquals(Arrays.asList("Young", "Lovelace", "Adams"),
                column("users", "last_name", params("order", User.SORT_OPTIONS.get(4))));
        // Every search word must match. User 2 matches "ada" through its last name but has no "l"
        // anywhere, and user 3 lacks "ada", so only user 1 is left.
        assertEquals(Arrays.asList("Lovelace"), column("users", "last_name", params("terms", "ada l")));
        // With tag_ids "1,2" and a count of 2, only user 2 has both tags; user 1 has tag 2 alone.
        assertEquals(Arrays.asList("Adams"), column("users", "last_name",
                params("tag_ids", "1,2", "tag_ids_count", 2, "order", User.SORT_OPTIONS.get(1))));
        // Without a count, an item needs all of the tags.
        assertEquals(Arrays.asList("Adams"), column("users", "last_name", params("tag_ids", "1,2")));
        assertEquals(Arrays.asList("Young"), column("users", "last_name",
                params("query_type", UserQueryBuilder.QUERY_TYPE_SPEAKERS)));
        // MyItemReader turns the single id 2 into my_items operations, run as one batch; the
        // my_contacts filter then returns that user.
        h.batchProcess(new MyItemReader(h).parse(2, Arrays.asList(2L)), "my_items");
        assertEquals(Arrays.asList("Adams"), column("users", "last_name", params("my_contacts", true)));

        // A user found by id carries the joined icon and address.
        User ada = User.findById(h, 1L);
        // findById joins the icon and address rows into the user, so their values come back
        // without a second query.
        assertEquals("https://images.example/1.png", ada.getIconUri());
        assertEquals("NY", ada.getState());
        // The stored z id is the user's own id, 1.
        assertEquals(1, ada.getZId());
    }

    @Test
    public void tagsOfAUserAndOfAnIdListComeFromTheTagsTable() throws Exception {
        // Writes the three tags as REPLACE operations with ids 1 to 3 in TAG_NAMES order, all
        // under item_key_id 1. Reading ops.size() + 1 before each add yields the next id.
        List<DbOperation> ops = new ArrayList<DbOperation>();
        for (String name : TAG_NAMES) {
            ColumnValues values = h.newColumnValues();
            values.put("_id", Long.valueOf(ops.size() + 1));
            values.put("name", name);
            values.put("item_key_id", Integer.valueOf(1));
            DbOperation op = DbOperation.newReplace("tags");
            op.setColumnValues(values);
            ops.add(op);
        }
        h.batchProcess(ops, "tags");
        // User 5 gets tags 1 and 3, written with 5 as the device user id.
        User.createOrUpdate(h, user(5, "Dana", "Demo", null, tag(1), tag(3)), 5L);

        // Tags 1 and 3 are Energy and Coatings; they come back comma-joined with Coatings first.
        assertEquals("Coatings,Energy", User.getInterestTagsForSync(h, 5L));
        // Ordering by UPPER(tags.name) compares names case-insensitively, so the lowercase biology
        // comes first.
        assertEquals(Arrays.asList("biology", "Coatings", "Energy"),
                column("tags", "name", params("item_key_id", 1, "order", "UPPER(tags.name) ASC")));
        AppConfigImpl config = new AppConfigImpl();
        config.setDbHelper(h);
        // listFromString resolves the comma-separated ids 2 and 3 through the config's db helper,
        // which gives biology and Coatings.
        List<Tag> tags = Tag.listFromString(config, "2,3");
        assertEquals(2, tags.size());
        assertTrue(Tag.listToJson(tags).contains("Coatings"));

        // A device user's DTO without tags keeps the stored ones; another user's loses them.
        UserDTO again = user(5, "Dana", "Demo", null);
        again.tags = null;
        // With null tags and device user 5, the stored tags stay. The same DTO written with device
        // user 1 removes both tags.
        User.createOrUpdate(h, again, 5L);
        assertEquals(2, Tag.findAllUserTags(h, 5L).size());
        User.createOrUpdate(h, again, 1L);
        assertEquals(0, Tag.findAllUserTags(h, 5L).size());
    }

    @Test
    public void exhibitorsSponsorsBoothsAndCollateral() throws Exception {
        // A single exhibitor-map data source whose feature collection holds feature 42, named
        // Booth 101. getFeatureNames later reads that name back from the stored feature.
        DataSourceDTO source = new DataSourceDTO();
        source.type = ZMap.EXHIBITOR_MAP_DATA_SOURCE;
        source.featuresJson = "{\"type\": \"FeatureCollection\", \"features\": [{\"id\": 42, \"properties\": {\"name\": \"Booth 101\"}}]}";
        MapDTO map = new MapDTO();
        map.id = 1;
        map.name = "Exhibit Hall";
        map.dataSources = Arrays.asList(source);
        ZMap.createOrUpdate(h, Arrays.asList(map));

        ExhibitorDTO acme = exhibitor(301, "Acme", false, "101", tag(7));
        // Two contact ids give the contact_count of 2 checked below, and emsActivated lets the
        // ems_activated filter find Acme.
        acme.contactIds = Arrays.asList(1L, 2L);
        acme.emsActivated = true;
        // Zeta has no booth and no tags; Beta Corp is the only sponsor and the only exhibitor with
        // tag 8.
        Exhibitor.createOrUpdate(h, Arrays.asList(acme, exhibitor(302, "Zeta", false, null),
                exhibitor(303, "Beta Corp", true, null, tag(8))));
        // Only Acme is marked as one of my exhibitors, so the my_exhibitors filter returns it
        // alone.
        Exhibitor.createOrUpdateMyExhibitors(h, Arrays.asList(acme));
        List<CollateralDTO> collateral = new ArrayList<CollateralDTO>();
        for (String name : new String[] { "Brochure", "Price list" }) {
            CollateralDTO dto = new CollateralDTO();
            // Ids 401 and 402. Each entry names exhibitor 301 as owner with type id 3, the type
            // the collateral query below filters on.
            dto.id = collateral.size() + 401;
            dto.name = name;
            ItemRefDTO owner = new ItemRefDTO();
            owner.id = 301;
            owner.typeId = 3;
            dto.owners = Arrays.asList(owner);
            collateral.add(dto);
        }
        Collateral.createOrUpdate(h, collateral);

        // The sponsor is left out of the exhibitor list, and SORT_OPTIONS index 0 orders by name,
        // putting Acme before Zeta.
        assertEquals(Arrays.asList("Acme", "Zeta"), column("exhibitors", "name", params("query_type",
                ExhibitorQueryBuilder.QUERY_TYPE_EXHIBITORS, "order", Exhibitor.SORT_OPTIONS.get(0))));
        assertEquals(Arrays.asList("Beta Corp"), column("exhibitors", "name",
                params("query_type", ExhibitorQueryBuilder.QUERY_TYPE_SPONSORS, "order", Exhibitor.SPONSOR_SORT_OPTIONS.get(0))));
        // The search words also match booth names, so "101" finds Acme through its booth.
        assertEquals(Arrays.asList("Acme"), column("exhibitors", "name", params("terms", "101")));
        // With tag 8 and a count of 1, the one exhibitor tagged 8 matches.
        assertEquals(Arrays.asList("Beta Corp"), column("exhibitors", "name", params("tag_ids", "8", "tag_ids_count", 1)));
        assertEquals(Arrays.asList("Acme"), column("exhibitors", "name",
                params("full_query", true, "my_exhibitors", true, "ems_activated", true)));

        // Two collateral entries add no rows to the exhibitor's booth list.
        Exhibitor full = Exhibitor.findByParams(h, new String[] { "_id", "booth_names", "map_ids",
                "has_collateral", "contact_count" }, params("full_query", true, "id", 301));
        // The full query joins booths, maps, collateral and contacts into one row. Booth 101 and
        // map id 1 come from the single booth, which the join links to feature 42 on map 1.
        assertEquals("101", full.getBoothNames());
        assertEquals("1", full.getMapIds());
        assertTrue(full.hasCollateral());
        assertEquals(2, full.getContactCount());

        // join_features links each booth to its map feature, which supplies map id 1; feature id
        // 42 is the one set on the booth DTO.
        List<Booth> booths = Booth.findAllByParams(h, BoothQueryBuilder.BOOTHS_PROJECTION,
                params("join_features", true, "exhibitor_id", 301, "order", "booths.booth_name ASC"));
        assertEquals(1, booths.get(0).getMapId());
        assertEquals(42, booths.get(0).getFeatureId());
        assertEquals("Exhibit Hall", ZMap.findById(h, 1).getName());
        assertTrue(ZMap.findById(h, 1).getJson().contains("Booth 101"));
        assertEquals(Arrays.asList("Booth 101"), Feature.getFeatureNames(h));

        // Each collateral row carries its owner's display value, so both entries show Acme.
        assertEquals(Arrays.asList("Acme", "Acme"), column("collateral", "owner_display_value",
                params("owner_id", 301, "owner_type_id", 3, "order", Collateral.SORT_OPTIONS.get(0))));
        // Deleting both entries leaves the exhibitor with no collateral, so has_collateral reads
        // false.
        Collateral.delete(h, Arrays.asList(401L, 402L));
        assertEquals(false, Exhibitor.findByParams(h, new String[] { "has_collateral" },
                params("full_query", true, "id", 301)).hasCollateral());
    }

    @Test
    public void menuItemsAreReadByMenuLevelAndParentPath() throws Exception {
        List<MenuItemDTO> items = new ArrayList<MenuItemDTO>();
        // Each row holds menu id, level, path and action type. A path is slash-separated, so "1/2"
        // is a level-2 item under path "1", and "12/1" sits under ACCOUNT_SETTINGS at "12". Menu
        // 12 holds only LOGOUT.
        String[][] rows = { { "13", "1", "1", "SESSIONS" }, { "13", "2", "1/2", "MY_SCHEDULE" },
                { "13", "2", "1/1", "EXHIBITORS" }, { "13", "2", "12/1", "MAPS" }, { "13", "1", "12", "ACCOUNT_SETTINGS" },
                { "12", "1", "1", "LOGOUT" } };
        for (String[] row : rows) {
            MenuItemDTO dto = new MenuItemDTO();
            // Item ids follow list order from 1 to 6, and only MY_SCHEDULE requires sign-in.
            dto.id = items.size() + 1;
            dto.menuId = Long.parseLong(row[0]);
            dto.level = Integer.parseInt(row[1]);
            dto.path = row[2];
            dto.actionType = row[3];
            dto.label = row[3];
            dto.requiresAuth = row[3].equals("MY_SCHEDULE");
            items.add(dto);
        }
        // recreate is called twice on the same list. The counts below assume one copy of each
        // item, so the second call must replace the rows rather than add to them.
        ZMenuItem.recreate(h, items);
        ZMenuItem.recreate(h, items);

        List<String> tabs = new ArrayList<String>();
        // Tabs are the level-1 items of menu 13: SESSIONS, then ACCOUNT_SETTINGS.
        for (ZMenuItem item : ZMenuItem.getMenuItemsForTabs(h, 13)) {
            tabs.add(item.getActionType());
        }
        assertEquals(Arrays.asList("SESSIONS", "ACCOUNT_SETTINGS"), tabs);
        // These are the level-2 children of path "1" in menu 13. EXHIBITORS (path 1/1, id 3) comes
        // before MY_SCHEDULE (path 1/2, id 2), so the order follows the path, not the id.
        // MY_SCHEDULE is the child that requires authentication.
        List<ZMenuItem> children = ZMenuItem.getMenuItems(h, 13, "1", 2, true);
        assertEquals(2, children.size());
        assertEquals("EXHIBITORS", children.get(0).getActionType());
        assertTrue(children.get(1).authenticationRequired());
        assertEquals("LOGOUT", ZMenuItem.getMenuItemsForDrawer(h).get(0).getActionType());
        assertEquals("1/2", ZMenuItem.findByActionType(h, 13, "MY_SCHEDULE").getPath());
        // The account settings hide their children from the menus, unless the check is left out.
        AppConfigImpl config = new AppConfigImpl();
        config.setDbHelper(h);
        config.setSession(new SessionImpl());
        ZMenuItem settings = ZMenuItem.findByActionType(h, 13, "ACCOUNT_SETTINGS");
        // With the check, children returns null for ACCOUNT_SETTINGS; passing false returns its
        // child MAPS at path 12/1.
        assertNull(settings.children(config));
        assertEquals("MAPS", settings.children(config, false).get(0).getActionType());
    }

    @Test
    public void signInProvidersListTheirActionsForTheConferenceAndTheirLinks() throws Exception {
        // The providers are stored in a separate database built from GalvotorDatabase, not in the
        // conference database from setUp.
        JdbcDbHelper g = new JdbcDbHelper(DriverManager.getConnection("jdbc:sqlite::memory:"), GalvotorDatabase.ID);
        g.executeSqlStatements(GalvotorDatabase.CREATE_STATEMENTS);
        List<JanrainProviderDTO> providers = new ArrayList<JanrainProviderDTO>();
        for (String name : new String[] { "facebook", "twitter" }) {
            JanrainProviderDTO dto = new JanrainProviderDTO();
            dto.id = providers.size() + 1;
            dto.name = dto.descriptiveName = name;
            // Only the first provider enables JANRAIN_AUTHS_VIEW, so the enabled_actions filter
            // below returns it alone.
            dto.enabledActions = name.equals("facebook") ? "JANRAIN_AUTHS_VIEW,SHARE" : "SHARE";
            providers.add(dto);
        }
        // Both providers are recreated twice for conference 6. The count of 1 below shows that the
        // second call leaves no duplicates.
        JanrainProvider.recreate(g, 6, providers);
        JanrainProvider.recreate(g, 6, providers);
        // An auth for provider 1 links that provider, and the query reports the link as is_linked
        // 1.
        JanrainAuthDTO auth = new JanrainAuthDTO();
        auth.providerId = 1;
        auth.userId = 27046;
        auth.identifier = "fb-1";
        JanrainAuth.recreate(g, Arrays.asList(auth));

        DbRowSet rs = g.query("janrain_providers", JanrainProviderQueryBuilder.LIST_PROJECTION, params("full_query", true,
                "conference_id", 6, "enabled_actions", "JANRAIN_AUTHS_VIEW", "order", "janrain_providers._id ASC"));
        assertEquals(1, rs.getCount());
        rs.moveToFirst();
        assertEquals("facebook", rs.getString("name"));
        assertEquals(1, rs.getInt("is_linked"));
        // Conference 7 has no providers, so even with a null projection the row set is empty.
        assertEquals(0, g.query("janrain_providers", null, params("full_query", true, "conference_id", 7)).getCount());
    }
}
