/*
 * Builds, once when the class loads, the three ordered SQL lists of the conference database:
 * create, drop and delete statements. Each table adds one entry to all three lists through add or
 * addTable, taking its SQL either from a generated Base model or from an inline column list. Views
 * add no delete entry. Running CREATE_STATEMENTS in order builds the schema, and running
 * DELETE_STATEMENTS empties every table while leaving the views in place.
 */
package com.galvotor.db.gen;

import com.galvotor.db.models.gen.BaseAction;
import com.galvotor.db.models.gen.BaseAddress;
import com.galvotor.db.models.gen.BaseBooth;
import com.galvotor.db.models.gen.BaseCollateral;
import com.galvotor.db.models.gen.BaseEvent;
import com.galvotor.db.models.gen.BaseExhibitor;
import com.galvotor.db.models.gen.BaseFeature;
import com.galvotor.db.models.gen.BaseFlow;
import com.galvotor.db.models.gen.BaseFlowEvent;
import com.galvotor.db.models.gen.BaseFlowState;
import com.galvotor.db.models.gen.BaseItem;
import com.galvotor.db.models.gen.BaseItemRole;
import com.galvotor.db.models.gen.BaseLead;
import com.galvotor.db.models.gen.BaseMeetingTimeSlot;
import com.galvotor.db.models.gen.BaseMessage;
import com.galvotor.db.models.gen.BaseNote;
import com.galvotor.db.models.gen.BaseNotification;
import com.galvotor.db.models.gen.BasePendingSurveyTarget;
import com.galvotor.db.models.gen.BasePhone;
import com.galvotor.db.models.gen.BasePost;
import com.galvotor.db.models.gen.BasePoster;
import com.galvotor.db.models.gen.BaseRecommendation;
import com.galvotor.db.models.gen.BaseSurvey;
import com.galvotor.db.models.gen.BaseSurveyTarget;
import com.galvotor.db.models.gen.BaseTag;
import com.galvotor.db.models.gen.BaseUser;
import com.galvotor.db.models.gen.BaseZMap;
import com.galvotor.db.models.gen.BaseZMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema for a conference's database (one file per conference and session). Each table adds one
 * statement to each list in the same order, so index i of every list refers to the same table.
 * The views come last: they have no delete statement, and are created after the tables they read.
 */
public class ConferenceDatabase {
  public static final String ID = "conference";
  public static final int VERSION = 1305;

  /**
   * The fields are final, but the lists they hold are mutable; the static block below fills them.
   */
  public static final List<String> CREATE_STATEMENTS;
  public static final List<String> DELETE_STATEMENTS;
  public static final List<String> DROP_STATEMENTS;

  /**
   * A null deleteSql adds nothing to DELETE_STATEMENTS, so that list is shorter than the other two
   * by the number of views.
   */
  private static void add(String createSql, String dropSql, String deleteSql) {
    CREATE_STATEMENTS.add(createSql);
    DROP_STATEMENTS.add(dropSql);
    if (deleteSql != null) {
      DELETE_STATEMENTS.add(deleteSql);
    }
  }

  /**
   * Example: addTable("tracks", cols) adds "CREATE TABLE tracks (cols);", "DROP TABLE IF EXISTS
   * tracks;" and "DELETE FROM tracks;".
   */
  private static void addTable(String name, String columns) {
    // IF EXISTS lets the drop list run on a database that lacks some of these tables without
    // failing.
    add("CREATE TABLE " + name + " (" + columns + ");", "DROP TABLE IF EXISTS " + name + ";", "DELETE FROM " + name + ";");
  }

  static {
    // The lists are created before any add call, because add writes into them.
    CREATE_STATEMENTS = new ArrayList<>();
    DELETE_STATEMENTS = new ArrayList<>();
    DROP_STATEMENTS = new ArrayList<>();

    // Every listed thing (user, exhibitor, event, poster, post ...) has one item row, keyed by its
    // id and type id, which the lists search, sort and display.
    add(BaseItem.CREATE_SQL, BaseItem.DROP_SQL, BaseItem.DELETE_SQL);
    // The composite key stores each item id and type id pair at most once.
    addTable("my_items", "z_id INTEGER NOT NULL, z_type_id INTEGER NOT NULL, PRIMARY KEY(z_id, z_type_id)");
    // The three-column key allows each tag only once per item.
    addTable("item_tags", "z_id INTEGER NOT NULL, z_type_id INTEGER NOT NULL, tag_id INTEGER NOT NULL, PRIMARY KEY(z_id, z_type_id, tag_id)");
    add(BaseItemRole.CREATE_SQL, BaseItemRole.DROP_SQL, BaseItemRole.DELETE_SQL);
    add(BaseTag.CREATE_SQL, BaseTag.DROP_SQL, BaseTag.DELETE_SQL);
    add(BaseRecommendation.CREATE_SQL, BaseRecommendation.DROP_SQL, BaseRecommendation.DELETE_SQL);
    add(BaseUser.CREATE_SQL, BaseUser.DROP_SQL, BaseUser.DELETE_SQL);
    add(BaseAddress.CREATE_SQL, BaseAddress.DROP_SQL, BaseAddress.DELETE_SQL);
    add(BasePhone.CREATE_SQL, BasePhone.DROP_SQL, BasePhone.DELETE_SQL);
    // Uses a generated id because one item can have several links, each with the same z_id and
    // z_type_id.
    addTable("web_links", "_id INTEGER PRIMARY KEY AUTOINCREMENT, z_id INTEGER NOT NULL, z_type_id INTEGER NOT NULL, name TEXT, url TEXT");
    add(BaseExhibitor.CREATE_SQL, BaseExhibitor.DROP_SQL, BaseExhibitor.DELETE_SQL);
    // SQLite has no boolean storage class of its own; JdbcColumnValues writes 1 or 0 into this
    // column.
    addTable("ems_states", "exhibitor_id INTEGER PRIMARY KEY, ems_activated BOOLEAN NOT NULL");
    add(BaseBooth.CREATE_SQL, BaseBooth.DROP_SQL, BaseBooth.DELETE_SQL);
    add(BaseLead.CREATE_SQL, BaseLead.DROP_SQL, BaseLead.DELETE_SQL);
    add(BasePoster.CREATE_SQL, BasePoster.DROP_SQL, BasePoster.DELETE_SQL);
    addTable("sponsorships", "_id INTEGER PRIMARY KEY, name TEXT, position INTEGER");
    add(BaseEvent.CREATE_SQL, BaseEvent.DROP_SQL, BaseEvent.DELETE_SQL);
    add(BaseMeetingTimeSlot.CREATE_SQL, BaseMeetingTimeSlot.DROP_SQL, BaseMeetingTimeSlot.DELETE_SQL);
    addTable("tracks", "_id INTEGER PRIMARY KEY, name TEXT, position INTEGER, color TEXT");
    add(BaseZMap.CREATE_SQL, BaseZMap.DROP_SQL, BaseZMap.DELETE_SQL);
    add(BaseFeature.CREATE_SQL, BaseFeature.DROP_SQL, BaseFeature.DELETE_SQL);
    // Each location id and type id pair is stored at most once.
    addTable("check_ins", "location_id INTEGER NOT NULL, location_type_id INTEGER NOT NULL, PRIMARY KEY(location_id, location_type_id)");
    add(BaseCollateral.CREATE_SQL, BaseCollateral.DROP_SQL, BaseCollateral.DELETE_SQL);
    // The owners of each collateral; the collateral_owners view below lists each owning item once.
    addTable("collateral_links", "collateral_id INTEGER NOT NULL, z_id INTEGER NOT NULL, z_type_id INTEGER NOT NULL, PRIMARY KEY(collateral_id, z_id, z_type_id)");
    add(BasePost.CREATE_SQL, BasePost.DROP_SQL, BasePost.DELETE_SQL);
    add(BaseNote.CREATE_SQL, BaseNote.DROP_SQL, BaseNote.DELETE_SQL);
    add(BaseMessage.CREATE_SQL, BaseMessage.DROP_SQL, BaseMessage.DELETE_SQL);
    // The recipients of each message.
    addTable("message_to_items", "message_id INTEGER NOT NULL, z_id INTEGER NOT NULL, z_type_id INTEGER NOT NULL, PRIMARY KEY(message_id, z_id, z_type_id)");
    add(BaseNotification.CREATE_SQL, BaseNotification.DROP_SQL, BaseNotification.DELETE_SQL);
    add(BaseZMenuItem.CREATE_SQL, BaseZMenuItem.DROP_SQL, BaseZMenuItem.DELETE_SQL);
    add(BaseAction.CREATE_SQL, BaseAction.DROP_SQL, BaseAction.DELETE_SQL);
    add(BaseSurvey.CREATE_SQL, BaseSurvey.DROP_SQL, BaseSurvey.DELETE_SQL);
    add(BaseSurveyTarget.CREATE_SQL, BaseSurveyTarget.DROP_SQL, BaseSurveyTarget.DELETE_SQL);
    // A response records only its survey target, under a generated id.
    addTable("survey_responses", "_id INTEGER PRIMARY KEY AUTOINCREMENT, survey_target_id INTEGER NOT NULL");
    add(BaseFlow.CREATE_SQL, BaseFlow.DROP_SQL, BaseFlow.DELETE_SQL);
    add(BaseFlowState.CREATE_SQL, BaseFlowState.DROP_SQL, BaseFlowState.DELETE_SQL);
    add(BaseFlowEvent.CREATE_SQL, BaseFlowEvent.DROP_SQL, BaseFlowEvent.DELETE_SQL);
    // Written by SyncUiSectionsJob (the discover screen's sections) and SyncCreativesJob (ads).
    addTable("ui_sections", "_id INTEGER PRIMARY KEY, title TEXT, klass TEXT, icon TEXT, position INTEGER, count INTEGER, json TEXT");
    // Written by SyncLeaderboardStep: the attendees' points and places.
    addTable("leaderboard", "_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL, display_value TEXT, points INTEGER, position INTEGER");
    // The link to campaigns is a plain integer column, with no foreign key declared.
    addTable("creatives", "_id INTEGER PRIMARY KEY, name TEXT, placement TEXT, campaign_id INTEGER, link_url TEXT, portrait_url TEXT, landscape_url TEXT, updated_on TEXT");
    addTable("campaigns", "_id INTEGER PRIMARY KEY, name TEXT");
    // Tags and roles per campaign; the composite keys store each pair at most once.
    addTable("campaign_tags", "campaign_id INTEGER NOT NULL, tag_id INTEGER NOT NULL, PRIMARY KEY(campaign_id, tag_id)");
    addTable("campaign_roles", "campaign_id INTEGER NOT NULL, role TEXT NOT NULL, PRIMARY KEY(campaign_id, role)");
    // Jobs run on this database record their results here too.
    addTable("sync_results", "_id INTEGER PRIMARY KEY AUTOINCREMENT, sync_type TEXT NOT NULL, args_json TEXT, download_count INTEGER, start TEXT NOT NULL, finish TEXT NOT NULL, last_updated_record_time TEXT, exception TEXT");

    // Views: no delete statements.
    // The action types each user or exhibitor has recorded on each item, comma separated.
    add("CREATE VIEW grouped_actions AS SELECT from_id, from_type_id, target_id, target_type_id, group_concat(action_type) AS action_types FROM actions GROUP BY from_id, from_type_id, target_id, target_type_id;",
        "DROP VIEW IF EXISTS grouped_actions;", null);
    // Each item that owns collateral, once, so joining it adds no rows.
    add("CREATE VIEW collateral_owners AS SELECT DISTINCT collateral_links.z_id AS z_id, collateral_links.z_type_id AS z_type_id FROM collateral_links JOIN collateral ON collateral._id = collateral_links.collateral_id;",
        "DROP VIEW IF EXISTS collateral_owners;", null);
    // Added last with a null delete statement, so it is handled like the views; its create and
    // drop statements come from the generated base model.
    add(BasePendingSurveyTarget.CREATE_SQL, BasePendingSurveyTarget.DROP_SQL, null);
  }

}
