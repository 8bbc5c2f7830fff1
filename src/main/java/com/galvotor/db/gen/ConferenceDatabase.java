package com.galvotor.db.gen;

import com.galvotor.db.models.gen.BaseAction;
import com.galvotor.db.models.gen.BaseEvent;
import com.galvotor.db.models.gen.BaseExhibitor;
import com.galvotor.db.models.gen.BaseFlow;
import com.galvotor.db.models.gen.BaseFlowEvent;
import com.galvotor.db.models.gen.BaseFlowState;
import com.galvotor.db.models.gen.BaseMeetingTimeSlot;
import com.galvotor.db.models.gen.BaseMessage;
import com.galvotor.db.models.gen.BaseNote;
import com.galvotor.db.models.gen.BaseNotification;
import com.galvotor.db.models.gen.BasePendingSurveyTarget;
import com.galvotor.db.models.gen.BasePost;
import com.galvotor.db.models.gen.BaseSurvey;
import com.galvotor.db.models.gen.BaseSurveyTarget;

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

  public static final List<String> CREATE_STATEMENTS;
  public static final List<String> DELETE_STATEMENTS;
  public static final List<String> DROP_STATEMENTS;

  private static void add(String createSql, String dropSql, String deleteSql) {
    CREATE_STATEMENTS.add(createSql);
    DROP_STATEMENTS.add(dropSql);
    if (deleteSql != null) {
      DELETE_STATEMENTS.add(deleteSql);
    }
  }

  private static void addTable(String name, String columns) {
    add("CREATE TABLE " + name + " (" + columns + ");", "DROP TABLE IF EXISTS " + name + ";", "DELETE FROM " + name + ";");
  }

  static {
    CREATE_STATEMENTS = new ArrayList<>();
    DELETE_STATEMENTS = new ArrayList<>();
    DROP_STATEMENTS = new ArrayList<>();

    // Every listed thing (user, exhibitor, event, poster, post ...) has one item row, keyed by its
    // id and type id, which the lists search, sort and display.
    addTable("items", "_id INTEGER PRIMARY KEY AUTOINCREMENT, z_id INTEGER NOT NULL, z_type_id INTEGER NOT NULL, display_value TEXT, sort_value TEXT, search_value TEXT, icon_uri TEXT, content TEXT, created_on TEXT, updated_on TEXT, UNIQUE(z_id, z_type_id)");
    addTable("my_items", "z_id INTEGER NOT NULL, z_type_id INTEGER NOT NULL, PRIMARY KEY(z_id, z_type_id)");
    addTable("item_tags", "z_id INTEGER NOT NULL, z_type_id INTEGER NOT NULL, tag_id INTEGER NOT NULL, PRIMARY KEY(z_id, z_type_id, tag_id)");
    addTable("item_roles", "source_id INTEGER NOT NULL, source_type_id INTEGER NOT NULL, role_id INTEGER NOT NULL, target_id INTEGER NOT NULL, target_type_id INTEGER NOT NULL, PRIMARY KEY(source_id, source_type_id, role_id, target_id, target_type_id)");
    addTable("tags", "_id INTEGER PRIMARY KEY, name TEXT NOT NULL");
    addTable("recommendations", "_id INTEGER PRIMARY KEY, from_id INTEGER NOT NULL, from_type_id INTEGER NOT NULL, target_id INTEGER NOT NULL, target_type_id INTEGER NOT NULL, current_state TEXT");
    addTable("users", "_id INTEGER PRIMARY KEY, first_name TEXT, last_name TEXT, organization TEXT, position TEXT, client_id TEXT");
    addTable("addresses", "_id INTEGER PRIMARY KEY AUTOINCREMENT, z_id INTEGER NOT NULL, z_type_id INTEGER NOT NULL, city TEXT, state TEXT, country_code TEXT");
    addTable("phones", "_id INTEGER PRIMARY KEY AUTOINCREMENT, z_id INTEGER NOT NULL, z_type_id INTEGER NOT NULL, number TEXT");
    addTable("web_links", "_id INTEGER PRIMARY KEY AUTOINCREMENT, z_id INTEGER NOT NULL, z_type_id INTEGER NOT NULL, url TEXT");
    add(BaseExhibitor.CREATE_SQL, BaseExhibitor.DROP_SQL, BaseExhibitor.DELETE_SQL);
    addTable("ems_states", "exhibitor_id INTEGER PRIMARY KEY, ems_activated BOOLEAN NOT NULL");
    addTable("booths", "_id INTEGER PRIMARY KEY AUTOINCREMENT, exhibitor_id INTEGER NOT NULL, feature_id INTEGER, booth_name TEXT, building_name TEXT");
    addTable("sponsorships", "_id INTEGER PRIMARY KEY, name TEXT, position INTEGER");
    add(BaseEvent.CREATE_SQL, BaseEvent.DROP_SQL, BaseEvent.DELETE_SQL);
    add(BaseMeetingTimeSlot.CREATE_SQL, BaseMeetingTimeSlot.DROP_SQL, BaseMeetingTimeSlot.DELETE_SQL);
    addTable("tracks", "_id INTEGER PRIMARY KEY, name TEXT, position INTEGER, color TEXT");
    addTable("maps", "_id INTEGER PRIMARY KEY, name TEXT, facet TEXT, json TEXT, updated_on TEXT");
    addTable("features", "_id INTEGER PRIMARY KEY, map_id INTEGER NOT NULL, name TEXT");
    addTable("check_ins", "location_id INTEGER NOT NULL, location_type_id INTEGER NOT NULL, PRIMARY KEY(location_id, location_type_id)");
    addTable("collateral", "_id INTEGER PRIMARY KEY, name TEXT, type TEXT, uri TEXT, mime_type TEXT, owner_type_id INTEGER");
    addTable("collateral_owners", "collateral_id INTEGER NOT NULL, z_id INTEGER NOT NULL, z_type_id INTEGER NOT NULL, PRIMARY KEY(collateral_id, z_id, z_type_id)");
    add(BasePost.CREATE_SQL, BasePost.DROP_SQL, BasePost.DELETE_SQL);
    add(BaseNote.CREATE_SQL, BaseNote.DROP_SQL, BaseNote.DELETE_SQL);
    add(BaseMessage.CREATE_SQL, BaseMessage.DROP_SQL, BaseMessage.DELETE_SQL);
    // The recipients of each message.
    addTable("message_to_items", "message_id INTEGER NOT NULL, z_id INTEGER NOT NULL, z_type_id INTEGER NOT NULL, PRIMARY KEY(message_id, z_id, z_type_id)");
    add(BaseNotification.CREATE_SQL, BaseNotification.DROP_SQL, BaseNotification.DELETE_SQL);
    addTable("menu_items", "_id INTEGER PRIMARY KEY, menu_id INTEGER, path TEXT, level INTEGER, label TEXT, action_type TEXT, authentication_required BOOLEAN NOT NULL DEFAULT 0");
    add(BaseAction.CREATE_SQL, BaseAction.DROP_SQL, BaseAction.DELETE_SQL);
    add(BaseSurvey.CREATE_SQL, BaseSurvey.DROP_SQL, BaseSurvey.DELETE_SQL);
    add(BaseSurveyTarget.CREATE_SQL, BaseSurveyTarget.DROP_SQL, BaseSurveyTarget.DELETE_SQL);
    addTable("survey_responses", "_id INTEGER PRIMARY KEY AUTOINCREMENT, survey_target_id INTEGER NOT NULL");
    add(BaseFlow.CREATE_SQL, BaseFlow.DROP_SQL, BaseFlow.DELETE_SQL);
    add(BaseFlowState.CREATE_SQL, BaseFlowState.DROP_SQL, BaseFlowState.DELETE_SQL);
    add(BaseFlowEvent.CREATE_SQL, BaseFlowEvent.DROP_SQL, BaseFlowEvent.DELETE_SQL);
    // Written by SyncUiSectionsJob (the discover screen's sections) and SyncCreativesJob (ads).
    addTable("ui_sections", "_id INTEGER PRIMARY KEY, title TEXT, klass TEXT, icon TEXT, position INTEGER, count INTEGER, json TEXT");
    addTable("creatives", "_id INTEGER PRIMARY KEY, name TEXT, placement TEXT, campaign_id INTEGER, link_url TEXT, portrait_url TEXT, landscape_url TEXT, updated_on TEXT");
    addTable("campaigns", "_id INTEGER PRIMARY KEY, name TEXT");
    addTable("campaign_tags", "campaign_id INTEGER NOT NULL, tag_id INTEGER NOT NULL, PRIMARY KEY(campaign_id, tag_id)");
    addTable("campaign_roles", "campaign_id INTEGER NOT NULL, role TEXT NOT NULL, PRIMARY KEY(campaign_id, role)");
    // Jobs run on this database record their results here too.
    addTable("sync_results", "_id INTEGER PRIMARY KEY AUTOINCREMENT, sync_type TEXT NOT NULL, args_json TEXT, download_count INTEGER, start TEXT NOT NULL, finish TEXT NOT NULL, last_updated_record_time TEXT, exception TEXT");

    // Views: no delete statements.
    // The action types each user or exhibitor has recorded on each item, comma separated.
    add("CREATE VIEW grouped_actions AS SELECT from_id, from_type_id, target_id, target_type_id, group_concat(action_type) AS action_types FROM actions GROUP BY from_id, from_type_id, target_id, target_type_id;",
        "DROP VIEW IF EXISTS grouped_actions;", null);
    add(BasePendingSurveyTarget.CREATE_SQL, BasePendingSurveyTarget.DROP_SQL, null);
  }

}
