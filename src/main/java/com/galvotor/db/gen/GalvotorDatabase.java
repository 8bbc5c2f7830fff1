/*
 * Holds the galvotor schema as three parallel statement lists built once in a static initializer:
 * creates, drops and row deletes. A caller drops then creates to rebuild the schema, as DbDemo
 * does, or runs the deletes to empty every table while keeping it. None of the seven tables
 * declares a foreign key, so list order has no dependency effect.
 */
package com.galvotor.db.gen;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema for the "galvotor" database. Each table adds one statement to each list in the same order,
 * so index i of every list refers to the same table.
 */
public class GalvotorDatabase {
  public static final String ID = "galvotor";
  public static final int VERSION = 1305;

  public static final List<String> CREATE_STATEMENTS;
  public static final List<String> DELETE_STATEMENTS;
  public static final List<String> DROP_STATEMENTS;

  static {
    CREATE_STATEMENTS = new ArrayList<>();
    DELETE_STATEMENTS = new ArrayList<>();
    DROP_STATEMENTS = new ArrayList<>();

    // The UNIQUE pair makes a second insert with the same conference_id and day fail with a
    // constraint error, such as two rows for conference 6 on one day.
    CREATE_STATEMENTS.add("CREATE TABLE conference_days (_id INTEGER PRIMARY KEY AUTOINCREMENT, conference_id INTEGER NOT NULL, day TEXT NOT NULL, UNIQUE(conference_id, day));");
    // IF EXISTS lets the drop run on a database where the table was never created.
    DROP_STATEMENTS.add("DROP TABLE IF EXISTS conference_days;");
    // DELETE removes the rows, but with AUTOINCREMENT SQLite keeps the counter, so new _id values
    // continue after the old highest one.
    DELETE_STATEMENTS.add("DELETE FROM conference_days;");

    CREATE_STATEMENTS.add("CREATE TABLE conferences (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, subdomain TEXT NOT NULL, start TEXT, finish TEXT, timezone TEXT NOT NULL, current_state TEXT NOT NULL, icon_uri TEXT NOT NULL, ems_activated BOOLEAN NOT NULL, is_public BOOLEAN NOT NULL, is_parent BOOLEAN NOT NULL, updated_on TEXT NOT NULL, hash_tags TEXT, host TEXT NOT NULL, host_internal TEXT NOT NULL, login_help_link TEXT, parent_id INTEGER, preferences_json TEXT NOT NULL);");
    DROP_STATEMENTS.add("DROP TABLE IF EXISTS conferences;");
    DELETE_STATEMENTS.add("DELETE FROM conferences;");

    // provider_id is UNIQUE, so at most one auth row can exist per provider.
    CREATE_STATEMENTS.add("CREATE TABLE janrain_auths (_id INTEGER PRIMARY KEY AUTOINCREMENT, identifier TEXT NOT NULL, provider_id INTEGER NOT NULL UNIQUE, user_id INTEGER NOT NULL, username TEXT);");
    DROP_STATEMENTS.add("DROP TABLE IF EXISTS janrain_auths;");
    DELETE_STATEMENTS.add("DELETE FROM janrain_auths;");

    CREATE_STATEMENTS.add("CREATE TABLE janrain_providers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, descriptive_name TEXT NOT NULL);");
    DROP_STATEMENTS.add("DROP TABLE IF EXISTS janrain_providers;");
    DELETE_STATEMENTS.add("DELETE FROM janrain_providers;");

    // No _id column; the provider and conference pair is the key, so each pair has one row of
    // enabled actions.
    CREATE_STATEMENTS.add("CREATE TABLE janrain_provider_actions (provider_id INTEGER NOT NULL, conference_id INTEGER NOT NULL, enabled_actions TEXT, PRIMARY KEY(provider_id, conference_id));");
    DROP_STATEMENTS.add("DROP TABLE IF EXISTS janrain_provider_actions;");
    DELETE_STATEMENTS.add("DELETE FROM janrain_provider_actions;");

    CREATE_STATEMENTS.add("CREATE TABLE sync_results (_id INTEGER PRIMARY KEY AUTOINCREMENT, sync_type TEXT NOT NULL, args_json TEXT, download_count INTEGER, start TEXT NOT NULL, finish TEXT NOT NULL, last_updated_record_time TEXT, exception TEXT);");
    DROP_STATEMENTS.add("DROP TABLE IF EXISTS sync_results;");
    DELETE_STATEMENTS.add("DELETE FROM sync_results;");

    // No primary key or unique constraint, so identical rows can be stored.
    CREATE_STATEMENTS.add("CREATE TABLE notification_settings (action_type_id INTEGER NOT NULL, notification_type TEXT NOT NULL, delivery TEXT NOT NULL);");
    DROP_STATEMENTS.add("DROP TABLE IF EXISTS notification_settings;");
    DELETE_STATEMENTS.add("DELETE FROM notification_settings;");

  }

}
