/*
 * Runs a one-off demo against two local SQLite files. It builds a shared config, opens both
 * connections, drops and recreates both schemas, and logs in to the API. It then runs the user and
 * contact sync jobs into the conference database and prints query and lookup results. The static
 * appConfig is shared by setupAppConfig, login and loadData, and must be built first, since login
 * reads its API config and writes its session. Both connections are closed in the finally block
 * whether or not a step throws.
 */
package com.galvotor.db;

import com.galvotor.api.Galvotor;
import com.galvotor.api.config.ApiConfigImpl;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.LoginForm;
import com.galvotor.api.utils.AuthUtils;
import com.galvotor.db.gen.ConferenceDatabase;
import com.galvotor.db.gen.GalvotorDatabase;
import com.galvotor.db.jobs.SyncMyContactsFromNetworkJob;
import com.galvotor.db.jobs.SyncUsersJob;
import com.galvotor.db.models.Tag;
import com.galvotor.db.models.User;
import com.galvotor.db.querybuilders.UserQueryBuilder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import okhttp3.logging.HttpLoggingInterceptor;

public class DbDemo {
  private static final String API_URL = "https://demo.example";
  private static final String USER_AGENT = "Galvotor (Android 4.1) com.galvotor.zeristacon/781 (7.81)";

  /**
   * Set by setupAppConfig; login casts its API config and session to ApiConfigImpl and
   * SessionImpl, so those must be the types stored here.
   */
  private static AppConfigImpl appConfig;

  /**
   * Helpers for galvotor.db (z) and the conference database (c), assigned in main before
   * setupDatabase, which uses both.
   */
  private static JdbcDbHelper zDbHelper;
  private static JdbcDbHelper cDbHelper;

  public static void main(String [] args) throws Exception {
    setupAppConfig();

    // Null until opened, so the finally block can skip a connection that getConnection never
    // returned.
    Connection zConn = null;
    Connection cConn = null;

    try {
      cConn = DriverManager.getConnection("jdbc:sqlite:/Users/demo/tmp/conference_6.db");
      zConn = DriverManager.getConnection("jdbc:sqlite:/Users/demo/tmp/galvotor.db");

      zDbHelper = new JdbcDbHelper(zConn, "galvotor");
      cDbHelper = new JdbcDbHelper(cConn, "conference");

      // Must come after the helpers are created and before the sync, so the jobs write into
      // freshly created, empty tables.
      setupDatabase();

      login();
      loadData();

      HashMap<String, Object> whereConditions = new HashMap<>();
      UserQueryBuilder ueb = new UserQueryBuilder(null, whereConditions);

      // An empty conditions map is passed, so the builder gets no where clauses from here.
      DbRowSet rs = cDbHelper.query(ueb);

      System.out.println("Result count: " + rs.getCount());

      // moveToFirst is only reached when the query returned at least one row.
      if (rs.getCount() > 0) {
        rs.moveToFirst();

        while (!rs.isAfterLast()) {
          System.out.println(rs.getInt("z_id"));
          System.out.println(rs.getString("first_name"));
          System.out.println(rs.getString("last_name"));
          rs.moveToNext();
        }
      }

      rs.cleanup();

      // This local shadows the static appConfig, so the lookups below see only a fresh session for
      // conference 6 bound to the conference helper, not the logged-in session.
      AppConfigImpl appConfig = new AppConfigImpl();
      SessionImpl session = new SessionImpl();

      session.setConferenceId(6L);
      session.setNativeAppConferenceId(0L);

      appConfig.setSession(session);
      appConfig.setDbHelper(cDbHelper);

      User ue = User.findById(appConfig.getDbHelper(), 413702L);

      System.out.println(ue.getId());
      System.out.println(ue.getFirstName());
      System.out.println(ue.getLastName());

      List<Tag> tags = Tag.findAllUserTags(appConfig.getDbHelper(), 27046L);

      for (Tag tag : tags) {
        System.out.println(tag.getName());
      }

    } finally {
        if (cConn != null)
          cConn.close();

        if (zConn != null)
          zConn.close();
    }
  }

  public static void setupAppConfig() {
    appConfig = new AppConfigImpl();

    ApiConfigImpl apiConfig = new ApiConfigImpl();

    apiConfig.setEndpoint(API_URL);
    apiConfig.setUserAgent(USER_AGENT);
    apiConfig.setLogLevel(HttpLoggingInterceptor.Level.BASIC);

    SessionImpl session = new SessionImpl();

    appConfig.setApiConfig(apiConfig);
    appConfig.setSession(session);

    // Reports the network as always active, so anything consulting this manager never sees an
    // offline state.
    appConfig.setNetworkManager(new NetworkManager() {
      @Override
      public boolean isNetworkActive() {
        return true;
      }
    });
  }

  public static void login() throws Exception {
    Galvotor z = Galvotor.getInstance(appConfig.getApiConfig());
    LoginForm lf = new LoginForm();

    lf.setEmail("user@demo.example");
    lf.setPassword("YOUR_PASSWORD");

    UserDTO ue = AuthUtils.login(z, lf);

    System.out.println(ue.firstName);

    ((ApiConfigImpl) appConfig.getApiConfig()).setToken(ue.token);

    SessionImpl session = (SessionImpl) appConfig.getSession();

    session.setConferenceId(6L);
    session.setNativeAppConferenceId(0L);
    session.setUserId(ue.id);
  }

  public static void loadData() throws Exception {
    // The sync jobs write through this helper, so synced users land in the conference database,
    // not galvotor.db.
    appConfig.setDbHelper(cDbHelper);

    createUsers();
  }

  public static void setupDatabase() throws SQLException {
    zDbHelper.executeSqlStatements(GalvotorDatabase.DROP_STATEMENTS);
    zDbHelper.executeSqlStatements(GalvotorDatabase.CREATE_STATEMENTS);

    cDbHelper.executeSqlStatements(ConferenceDatabase.DROP_STATEMENTS);
    cDbHelper.executeSqlStatements(ConferenceDatabase.CREATE_STATEMENTS);
  }

  /**
   * The users sync runs before the contacts sync, both on the config that loadData pointed at the
   * conference helper.
   */
  public static void createUsers() throws Exception {
    new SyncUsersJob(appConfig, 1, "2001-01-01T00:00:00.000000Z").run();
    new SyncMyContactsFromNetworkJob(appConfig).run();
  }
}
