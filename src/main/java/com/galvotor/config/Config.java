/*
 * Config gathers the app's runtime settings around one Android context and one ZAccountManager:
 * conference and exhibitor ids, the current user, the session id, the auth token, and factories
 * for database helpers, API configs and schedule helpers. Ids resolve in up to three steps: a
 * value passed to a constructor, a sentinel for an explicit null, or else a value stored on the
 * account. getAppConfig builds one AppConfigImpl per name and conference id and caches it, then
 * reapplies the token, exhibitor id and token handler on every call. Database file names come from
 * the conference id and the cached session id, so a session id must be stored before a conference
 * database can be named. The user, the conferences, the preferences and the translation settings
 * are kept in plain fields with no synchronization, and the refresh, set and invalidate methods
 * reset them.
 */
package com.galvotor.config;

import android.accounts.Account;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.config.ApiConfigImpl;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.asynctasks.AppInitTask;
import com.galvotor.db.AppConfigImpl;
import com.galvotor.db.DbHelper;
import com.galvotor.db.MyScheduleObserver;
import com.galvotor.db.NetworkManager;
import com.galvotor.db.SessionImpl;
import com.galvotor.db.models.Conference;
import com.galvotor.db.models.Exhibitor;
import com.galvotor.db.models.User;
import com.galvotor.db.prefs.GlobalPrefs;
import com.galvotor.db.prefs.PrefsManager;
import com.galvotor.dbext.AndroidDbHelper;
import com.galvotor.dbext.GalvotorSQLiteOpenHelper;
import com.galvotor.dbext.models.helpers.Translation;
import com.galvotor.util.AndroidCalendarHelper;
import com.galvotor.util.AndroidMyScheduleObserver;
import com.galvotor.util.Log;
import com.galvotor.util.MyScheduleAlarmHelper;
import com.galvotor.util.NetworkUtils;
import com.galvotor.util.UriUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * One instance holds mutable, unsynchronized caches; most getters read through mAccountManager, so
 * their results follow whatever the account currently stores.
 */
public class Config {
    //TODO: have environments be variable
    private static final String DOMAIN = "eventhost.example";
    private static final String SCHEMA = "https";
    /**
     * Same URL that getAppConfig and getEndpoint build when no conference subdomain is known.
     */
    public static final String DEFAULT_ENDPOINT = SCHEMA + "://my." + DOMAIN;

    /**
     * Keys for values kept as account user data; EXHIBITOR_ID is further suffixed with "_" and the
     * conference id, so each conference keeps its own exhibitor.
     */
    public static final String SESSION_ID = "session_id";

    public static final String GCM_REG_ID = "gcm_reg_id";
    public static final String EXHIBITOR_ID = "exhibitor_id";
    public static final String CONFERENCE_ID = "conference_id";
    public static final String NATIVE_APP_CONFERENCE_ID = "native_app_conference_id";
    public static final String USER_DTO = "user_dto";
    public static final String USER_ID = "user_id";

    /**
     * getUserId returns this for any anonymous account instead of reading a stored id.
     */
    public static final long ANONYMOUS_USER_ID = -1;

    private static final String TAG = "Config";

    //TODO: can't we just use 0?
    private static final int ID_NOT_SET = -2;
    /**
     * Reserved sentinels: ID_NOT_SET makes the getters fall back to the account, while ID_NULL
     * makes them return null without consulting it, so real ids of -1 or -2 cannot be held in the
     * override fields.
     */
    private static final int ID_NULL = -1;

    /**
     * Backing store for the token, password, ids and user data; invalidateData swaps in a fresh
     * instance.
     */
    private ZAccountManager mAccountManager;
    private Context mContext;

    /**
     * Per-instance overrides; while one holds a real id, getConferenceId and getExhibitorId ignore
     * the account's stored value.
     */
    private long mConferenceId;
    private long mExhibitorId;

    /**
     * Memory copy of the stored session id, filled lazily by getCachedSessionId and replaced by
     * setupSessionId.
     */
    private String mSessionId;

    /**
     * mConference is cleared by refreshConference, setConferenceId and invalidateData;
     * mNativeAppConference is loaded once and no method here resets it.
     */
    private Conference mConference;
    private Conference mNativeAppConference;

    /**
     * Reloaded on every getExhibitor call while an exhibitor id exists; when the id is null the
     * previous value is returned unchanged.
     */
    private Exhibitor mExhibitor;

    /**
     * Parsed from the stored JSON on demand; setUser, refreshUser and invalidateData set it back
     * to null.
     */
    private UserDTO mUser;

    private AppInfo mAppInfo;

    /**
     * Keyed by name plus "_" plus conference id, so "conference" with id 42 and "conference" with
     * no id are separate entries.
     */
    private Map<String, AppConfigImpl> appConfigs;
    private AppConfigImpl parentConferenceAppConfig;
    private AppConfigImpl appConfig;
    /**
     * Built once by anonymousRootGalvotorService and reused for the life of this Config.
     */
    private GalvotorService anonymousRootGalvotorService;
    private PrefsManager prefsManager;
    /**
     * Looked up once each and then kept, even if the conference id changes afterwards.
     */
    private SharedPreferences mTranslationSettings, mActionTypeSettings;

    {
        // Both ids start unset, so an instance made with the one-argument constructor reads them
        // from the account.
        mExhibitorId = ID_NOT_SET;
        mConferenceId = ID_NOT_SET;
        appConfigs = new HashMap<>();
        anonymousRootGalvotorService = null;
    }

    /**
     * Leaves both id overrides at ID_NOT_SET, so ids come from account storage.
     */
    public Config(Context context) {
        mContext = context;
        mAppInfo = new AppInfo(mContext);
        mAccountManager = new ZAccountManager(context);
    }

    /**
     * Uses the current conference id; when it is null the cache key becomes "conference_null".
     */
    public AppConfigImpl getAppConfig() {
        return getAppConfig("conference", getConferenceId());
    }

    public AppConfigImpl getParentConferenceAppConfig() {
        // Cached under "galvotor_<id>". The config uses the shared galvotor.db and the native app
        // conference id.
        return getAppConfig("galvotor", getNativeAppConferenceId());
    }

    /**
     * Get a cached config with a dbhelper with the indicated name, pointing to the indicated conference id.
     * The token and exhibitor id are refreshed on every call.
     */
    public AppConfigImpl getAppConfig(String name, Long conferenceId) {
        // Example: name "conference" and id 42 give "conference_42"; a null id gives
        // "conference_null".
        String cacheKey = name + "_" + conferenceId;

        // TODO: possible race conditions? Config used on multiple threads.
        AppConfigImpl appConfig = appConfigs.get(cacheKey);

        // Everything inside this block runs once per key, so the endpoint, session values,
        // database helper and anonymity flag stay as they were when the entry was first built.
        if (appConfig == null) {
            appConfig = new AppConfigImpl();
            appConfig.setApplicationId("com.galvotor.mrsspring14");
            appConfig.setFilesDir(getFilesDir());

            // Fall back to the "my" subdomain when there is no conference id or it is not cached.
            Conference conference = conferenceId == null ? null : Conference.findFromCacheById(getDbHelper("galvotor"), conferenceId);

            // Example: a cached conference with subdomain "abc" yields an endpoint of SCHEMA +
            // "://abc." + DOMAIN.
            String subdomain = conference == null ? "my" : conference.getSubdomain();
            String endpoint = SCHEMA + "://" + subdomain + "." + DOMAIN;

            ApiConfigImpl apiConfig = new ApiConfigImpl();
            apiConfig.setLogLevel(getLogLevel());
            apiConfig.setUserAgent(getUserAgent());
            apiConfig.setEndpoint(endpoint);
            if ("production".equals("development")) {
                apiConfig.setSSLSocketFactory(NetworkUtils.getSSLSocketFactory(getContext()));
            }

            appConfig.setApiConfig(apiConfig);

            // The conference, native app conference and user ids are copied into the session at
            // creation only.
            SessionImpl session = new SessionImpl();
            session.setConferenceId(conferenceId);
            session.setNativeAppConferenceId(getNativeAppConferenceId());
            session.setUserId(getUserId());
            session.setSubdomain(subdomain);

            appConfig.setSession(session);

            // Every getDbHelper call returns a new helper. Any name other than "galvotor" uses
            // getDbName() as it is at creation time.
            appConfig.setDbHelper(getDbHelper(name));

            // Each cached entry gets its own prefs manager bound to this conference id, separate
            // from the shared one that getPrefsManager returns.
            AndroidPrefsManager prefsManager = new AndroidPrefsManager(mContext);
            prefsManager.setConferenceId(conferenceId);
            appConfig.setPrefsManager(prefsManager);

            // The calendar helper receives its own new database helper, distinct from the one
            // passed to setDbHelper above.
            AndroidCalendarHelper calendarHelper = new AndroidCalendarHelper.Builder()
                    .account(getAccount())
                    .dbHelper(getDbHelper(name))
                    .conference(conference)
                    .contentResolver(getContentResolver())
                    .prefsManager(prefsManager)
                    .build();

            // Anonymity is sampled here, so a cached entry keeps the value it had when it was
            // built.
            MyScheduleAlarmHelper myScheduleAlarmHelper = new MyScheduleAlarmHelper(mContext,
                    getDbHelper(name), prefsManager, isAnonymousUser(), conferenceId);

            appConfig.setMyScheduleObserver(new AndroidMyScheduleObserver(myScheduleAlarmHelper, calendarHelper));
            // The check runs on each call and goes through Config.this.getContext, so it follows
            // later setContext calls.
            appConfig.setNetworkManager(new NetworkManager() {
                @Override
                public boolean isNetworkActive() {
                    return NetworkUtils.isDeviceOnline(Config.this.getContext().getApplicationContext());
                }
            });

            // Only newly built entries are stored; the token, exhibitor id and token handler that
            // follow are applied on every call, cache hit or not.
            appConfigs.put(cacheKey, appConfig);
        }

        //TODO: these values do not belong in the cached appConfig
        ((ApiConfigImpl)appConfig.getApiConfig()).setToken(getToken());
        ((SessionImpl)appConfig.getSession()).setExhibitorId(getExhibitorId());
        appConfig.setTokenHandler(mAccountManager);

        return appConfig;
    }

    // FIXME: why not use 'endpoint' method implementation from API config?
    public String getEndpoint() {
        // Needs the conference to be loadable from the galvotor database. Otherwise it falls back
        // to "my".
        String subdomain = getSubdomain();

        // fall back to the default subdomain
        if (TextUtils.isEmpty(subdomain)) {
            // getSubdomain returns null whenever no conference id is set or the conference is not
            // found, which leads here.
            Log.e(TAG, "WARNING: SUBDOMAIN WAS NULL!!!!!!!");
            subdomain = "my";
        }

        // Example: subdomain "abc" gives SCHEMA + "://abc." + DOMAIN; with no subdomain the result
        // equals DEFAULT_ENDPOINT.
        return SCHEMA + "://" + subdomain + "." + DOMAIN;
    }

    public SharedPreferences getTranslationSettings() {
        if (mTranslationSettings == null) {
            // The cast requires getPrefsManager to return an AndroidPrefs-backed prefs object for
            // this key.
            mTranslationSettings = ((AndroidPrefs)getPrefsManager().getPrefs("TRANSLATIONS")).getSharedPreferences();
        }
        return mTranslationSettings;
    }

    public SharedPreferences getActionTypeSettings() {
        if (mActionTypeSettings == null) {
            mActionTypeSettings = ((AndroidPrefs)getPrefsManager().getPrefs("ACTION_TYPE_SETTINGS")).getSharedPreferences();
        }
        return mActionTypeSettings;
    }

    /**
     * Convenience method for checking whether a given ActionType is enabled via Settings.
     *
     * @param actionType
     * @return boolean indicating whether the ActionType is enabled.
     */
    public boolean isActionTypeEnabled(String actionType) {
        // A key that was never stored counts as enabled.
        return getActionTypeSettings().getBoolean(actionType, true);
    }

    // TODO: move translation logic somewhere else
    public String t(int resId) {
        // Only resource ids registered in Translation.RES_IDS can be overridden by translation
        // settings; any other id goes straight to the Android string resource.
        String resName = Translation.RES_IDS.get(resId);

        if (TextUtils.isEmpty(resName)) {
            return mContext.getString(resId);
        }

        return t(resName, resId);
    }

    public String t(String key, int resId) {
        // The stored translation wins; the resource string is only the default when the key is
        // absent.
        return getTranslationSettings().getString(key, mContext.getString(resId));
    }

    public String t(String key, String defaultValue) {
        return getTranslationSettings().getString(key, defaultValue);
    }

    public String t(String key) {
        // A missing translation reads as an empty string, not null.
        return getTranslationSettings().getString(key, "");
    }

    public boolean isPostToChatterEnabled() {
        return mAppInfo.isPostToChatterEnabled();
    }

    public Config(Context context, Long conferenceId) {
        this(context);

        // A null argument becomes ID_NULL, so getConferenceId returns null instead of falling back
        // to the account.
        if (conferenceId == null) {
            this.mConferenceId = ID_NULL;
        } else {
            this.mConferenceId = conferenceId;
        }
    }

    public Config(Context context, Long conferenceId, Long exhibitorId) {
        this(context, conferenceId);

        // Same rule as the conference id: null pins the exhibitor id to null for this instance.
        if (exhibitorId == null) {
            this.mExhibitorId = ID_NULL;
        } else {
            this.mExhibitorId = exhibitorId;
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns null when no context is set.
     */
    public ContentResolver getContentResolver() {
        ContentResolver cr = null;

        if (mContext != null) {
            cr = mContext.getContentResolver();
        }

        return cr;
    }

    public void clearPassword() {
        mAccountManager.clearPassword();
    }

    public void refreshUser() {
        // Clearing first forces getUser to parse the stored JSON again.
        mUser = null;
        getUser();
    }

    public void refreshConference() {
        // Clearing first forces getConference to query the database again.
        mConference = null;
        getConference();
    }

    public UserDTO getUser() {
        String userJson = getUserJson();

        // Parsing happens only while mUser is null; if the stored JSON is later emptied, the
        // previously parsed user is still returned.
        if (!TextUtils.isEmpty(userJson) && mUser == null) {
            mUser = Galvotor.GSON.fromJson(userJson, UserDTO.class);
        }

        return mUser;
    }

    public Conference getConference() {
        if (mConference == null) {
            Long conferenceId = getConferenceId();

            if (conferenceId != null) {
                // Loads from the shared database, using a new helper on each call.
                mConference = Conference.findById(getDbHelper("galvotor"), conferenceId);
            }
        }

        return mConference;
    }

    public Conference getNativeAppConference() {
        if (mNativeAppConference == null) {
            Long nativeAppConferenceId = getNativeAppConferenceId();

            if (nativeAppConferenceId != null) {
                mNativeAppConference = Conference.findById(getDbHelper("galvotor"), nativeAppConferenceId);
            }
        }

        return mNativeAppConference;
    }

    public Exhibitor getExhibitor() {
        Long exhibitorId = getExhibitorId();
        if (exhibitorId != null) {
            // Looked up in the conference database, whose file name depends on the conference and
            // session ids.
            mExhibitor = Exhibitor.findById(getDbHelper(), exhibitorId);
        }

        return mExhibitor;
    }

    public Account getAccount() {
        return mAccountManager.getAccount();
    }

    public Account getAccountWithError() {
        return mAccountManager.getAccountWithError();
    }

    public boolean removeAccount() {
        return mAccountManager.removeAccount();
    }

    public String updateAuthToken(boolean notify) throws
            OperationCanceledException, IOException, AuthenticatorException {
        return mAccountManager.updateAuthToken(notify);
    }

    public void invalidateAuthToken() {
        mAccountManager.invalidateAuthToken();
    }

    public void addAccount(UserDTO userDto) {
        // The login email is preferred; the plain email is the fallback when it is empty.
        String identifier = userDto.loginEmail;

        if (TextUtils.isEmpty(identifier)) {
            identifier = userDto.email;
        }

        mAccountManager.createOrUpdateAccount(identifier, userDto.password, userDto.token);
        setUserId(userDto.id);
        // A new session id changes getDbName, so the account then points at a different conference
        // database file.
        setupSessionId();
    }

    public GalvotorService anonymousRootGalvotorService() {
        // Built without a token and aimed at DEFAULT_ENDPOINT.
        if (anonymousRootGalvotorService == null) {
            ApiConfigImpl apiConfig = new ApiConfigImpl();

            apiConfig.setUserAgent(getUserAgent());
            apiConfig.setLogLevel(getLogLevel());
            apiConfig.setEndpoint(DEFAULT_ENDPOINT);

            anonymousRootGalvotorService = Galvotor.getInstance(apiConfig).getService();
        }

        return anonymousRootGalvotorService;
    }

    public Galvotor galvotorClientForHost(String host) {
        ApiConfigImpl apiConfig = new ApiConfigImpl();

        apiConfig.setUserAgent(getUserAgent());
        apiConfig.setLogLevel(getLogLevel());
        // Example: host "abc.example" becomes SCHEMA + "://abc.example"; a new client is requested
        // on each call.
        apiConfig.setEndpoint(SCHEMA + "://" + host);

        return Galvotor.getInstance(apiConfig);
    }

    public boolean canAddAnonymousAccount() {
        Account account = getAccount();

        // An anonymous account may be added only while no account exists at all.
        return account == null;
    }

    // XXX: does this conceptually belong in Config class?
    public void invalidateData() {
        // Resets the user, conference and session id; the id overrides, the app config cache and
        // the other memoized fields stay as they are.
        mUser = null;
        mConference = null;
        mSessionId = null;
        // Cached AppConfigImpl entries keep the old manager as token handler until their next
        // getAppConfig call reassigns it.
        mAccountManager = new ZAccountManager(mContext);
    }

    // TODO: move to accessible package?
    public void setupDatabase() {
        GalvotorSQLiteOpenHelper dbHelper = new GalvotorSQLiteOpenHelper(mContext);
        // The helper is closed right after the reset, so nothing stays open.
        dbHelper.resetDatabase();
        dbHelper.close();
    }

    // TODO: move to accessible package?
    public void setupSync() {
        Account account = getAccount();

        ArrayList<String> authorities = new ArrayList<String>();
        // Only one authority is registered, so the loop makes a single pair of calls.
        authorities.add("com.galvotor.mrsspring14.contentproviders.ConferenceProvider");

        for (String authority : authorities) {
            // 1 marks the authority syncable for this account, and automatic sync is switched on
            // with it.
            ContentResolver.setIsSyncable(account, authority, 1);
            ContentResolver.setSyncAutomatically(account, authority, true);
        }
    }

    public void disableSync() {
        Account account = getAccount();

        ArrayList<String> authorities = new ArrayList<String>();
        authorities.add("com.galvotor.mrsspring14.contentproviders.ConferenceProvider");

        for (String authority : authorities) {
            // 0 marks the authority not syncable, and automatic sync is switched off.
            ContentResolver.setIsSyncable(account, authority, 0);
            ContentResolver.setSyncAutomatically(account, authority, false);
        }
    }

    public boolean canAddAccount() {
        return mAccountManager.canAddAccount();
    }

    // TODO: make sure that isInvalid, isUpgradePending, and isAuthorized methods are all kosher.
    public boolean isAuthorized() {
        // Only a non-empty token counts; the token is not checked against the server.
        return (!TextUtils.isEmpty(getToken()));
    }

    public PrefsManager getPrefsManager() {
        // One shared instance, created lazily and retargeted on each call to the current
        // conference id.
        if (prefsManager == null) {
            prefsManager = new AndroidPrefsManager(mContext);
        }

        prefsManager.setConferenceId(getConferenceId());

        return prefsManager;
    }

    public boolean isUpgradePending() {
        int lastLoadedVersion = GlobalPrefs.getAppVersion(getPrefsManager());
        int currentVersion = getAppInfo().getVersionCode();

        // Example: stored version 10 and installed version 11 give true; a never-stored version
        // also differs from the installed one.
        return currentVersion != lastLoadedVersion;
    }

    public boolean isInvalid() {
        try {
            // A stored invalid flag wins before any account or data checks.
            boolean isInvalid = GlobalPrefs.isAppStateInvalid(getPrefsManager());

            if (isInvalid) {
                return true;
            }

            // With no account the state is valid, since there is no user or conference data to
            // check.
            if (getAccount() != null) {
                boolean userDataObtained = false;

                if (!isAnonymousUser()) {
                    try {
                        // Reparses the stored user JSON; failing to parse counts as missing user
                        // data.
                        refreshUser();

                        userDataObtained = mUser != null;
                    } catch (Exception e) {
                        userDataObtained = false;
                    }
                } else {
                    userDataObtained = true;
                }

                boolean conferenceDataObtained = false;

                if (isBrandedApp()) {
                    try {
                        // For branded apps the conference must load and carry a non-empty current
                        // state.
                        refreshConference();

                        conferenceDataObtained = mConference != null &&
                                !TextUtils.isEmpty(mConference.getCurrentState());
                    } catch (Exception e) {
                        conferenceDataObtained = false;
                    }
                } else {
                    conferenceDataObtained = true;
                }

                // Invalid if either the user data or the conference data could not be obtained.
                return !userDataObtained || !conferenceDataObtained;
            }

            return false;
        } catch (Exception ignored) {
        }// treat any failure as invalid

        // Reached only when a check above threw.
        return true;
    }

    public String getEmail() {
        return mAccountManager.getEmail();
    }

    public String getPassword() {
        return mAccountManager.getPassword();
    }

    public String getToken() {
        return mAccountManager.getToken();
    }

    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    public boolean isProduction() {
        return getDomain().equals("eventhost.example");
    }

    public String getSubdomain() {
        // getConference also fills mConference, which is then read directly.
        return (getConference() != null) ? mConference.getSubdomain() : null;
    }

    public boolean isAnonymousUser() {
        return mAccountManager.isAnonymousUser();
    }

    public void setNativeAppConferenceId(Long nativeAppConferenceId) {
        // Stored on the account; the memoized native app conference is not cleared here.
        mAccountManager.setLong(NATIVE_APP_CONFERENCE_ID, nativeAppConferenceId);
    }

    public Long getNativeAppConferenceId() {
        return mAccountManager.getLong(NATIVE_APP_CONFERENCE_ID);
    }

    public void setConferenceId(Long conferenceId) {
        // Written to the account only; when a constructor override is set, getConferenceId keeps
        // returning the override.
        mAccountManager.setLong(CONFERENCE_ID, conferenceId);
        // If the config instance is still alive, invalidate any cached conference
        mConference = null;
    }

    public Long getConferenceId() {
        // Resolution order: ID_NULL gives null, a real override gives itself, and only ID_NOT_SET
        // reads the account.
        if (mConferenceId == ID_NULL) {
            return null;
        } else if (mConferenceId != ID_NOT_SET) {
            return mConferenceId;
        } else {
            return mAccountManager.getLong(CONFERENCE_ID);
        }
    }

    public String getGaTrackingId() {
        Conference conference = null;

        // Fail quietly if the conference cannot be loaded.
        try {
            conference = getConference();
        } catch (Exception ignored) {}

        // An empty tracking id is treated the same as no conference.
        if (conference != null && !TextUtils.isEmpty(conference.getGaTrackingId())) {
            return conference.getGaTrackingId();
        }

        return null;
    }

    public String getUserState() {
        return (getUser() != null) ? mUser.currentState : null;
    }

    public void setPassword(String password) {
        mAccountManager.setPassword(password);
    }

    public void setToken(String token) {
        mAccountManager.setToken(token);
    }

    public boolean isUserUnactivated() {
        String state = getUserState();

        // The user state must match exactly; a null or empty state gives false.
        return !TextUtils.isEmpty(state) && state.equals("unactivated");
    }

    public boolean isUserSettingPasswordState() {
        String state = getUserState();

        return !TextUtils.isEmpty(state) && state.equals("setting_password");
    }

    public void setUserId(long userId) {
        mAccountManager.setUserData(USER_ID, Long.toString(userId));
    }

    public void setUser(UserDTO user) {
        //since we have a new user, we will need to clear the user's tags from mem
        User.currentUserTags = null;

        // Clearing mUser makes the next getUser parse this new JSON.
        mAccountManager.setUserData(USER_DTO, Galvotor.GSON.toJson(user));
        mUser = null;
    }

    // FIXME: is this really the best place to store this?
    public void setupSessionId() {
        // The session id is the current time in milliseconds as a decimal string, so each call
        // produces a new id and with it a new database name.
        mSessionId = Long.toString(System.currentTimeMillis());
        mAccountManager.setUserData(SESSION_ID, mSessionId);
    }

    public String getSessionId() {
        // Reads the account on each call; getCachedSessionId keeps the first non-empty result.
        return mAccountManager.getUserData(SESSION_ID);
    }

    public String getCachedSessionId() {
        // An empty memory copy triggers a reread from the account.
        if (TextUtils.isEmpty(mSessionId)) {
            mSessionId = getSessionId();
        }

        return mSessionId;
    }

    /*
     * The exhibitor id is stored per conference, so the exhibitor that has been
     * activated for each conference can be tracked separately.
     */
    public void setExhibitorId(Long exhibitorId) {
        // Needs a non-null conference id, because the storage key is built from it with toString.
        if (exhibitorId == null) {
            mExhibitorId = ID_NULL;
            mAccountManager.setUserData(EXHIBITOR_ID + "_" + getConferenceId().toString(), null);
        } else {
            mExhibitorId = exhibitorId;
            mAccountManager.setUserData(EXHIBITOR_ID + "_" + getConferenceId().toString(), Long.toString(exhibitorId));
        }
    }

    public Long getUserId() {
        // FIXME: this condition needs to be simplified accross the application
        if (isAnonymousUser()) {
            // Anonymous users never get a stored id; ANONYMOUS_USER_ID is returned instead.
            return ANONYMOUS_USER_ID;
        }

        String rawId = mAccountManager.getUserData(USER_ID);

        // A non-numeric stored value makes parseLong throw NumberFormatException.
        return TextUtils.isEmpty(rawId) ? null : Long.parseLong(rawId);
    }

    public String getUserJson() {
        return mAccountManager.getUserData(USER_DTO);
    }

    public Long getExhibitorId() {
        Long conferenceId = getConferenceId();

        // With no conference there is no exhibitor, even if an override was passed in.
        if (conferenceId == null) {
            return null;
        }

        if (mExhibitorId == ID_NULL) {
            return null;
        } else if (mExhibitorId != ID_NOT_SET) {
            return mExhibitorId;
        } else {
            Long exhibitorId = null;
            // Example: conference 42 reads the key EXHIBITOR_ID + "_42".
            String rawId = mAccountManager.getUserData(EXHIBITOR_ID + "_" + getConferenceId().toString());

            // return exhibitor id if one exists
            if (!TextUtils.isEmpty(rawId)) {
                exhibitorId = Long.parseLong(rawId);
            }

            return exhibitorId;
        }
    }

    public String getUserAgent() {
        return mAppInfo.getUserAgent();
    }

    public boolean isBrandedApp() {
        return mAppInfo.isBrandedApp();
    }

    public boolean isPrivateSeriesApp() {
        Conference parentConference = getNativeAppConference();

        return (parentConference != null && parentConference.isParent());
    }

    public String getFirstSyncStatusKey(long conferenceId) {
        // Example: conference 42 gives "AppInitTask_42".
        return "AppInitTask" + "_" + conferenceId;
    }

    public int getFirstSyncStatus(long conferenceId) {
        String rawStatus = mAccountManager.getUserData(getFirstSyncStatusKey(conferenceId));
        // A missing status reads as not yet started, which is not complete.
        int status = AppInitTask.SYNC_NOT_YET_STARTED;

        if (!TextUtils.isEmpty(rawStatus)) {
            // A non-numeric stored status makes parseInt throw.
            status = Integer.parseInt(rawStatus);
        }

        return status;
    }

    public void setFirstSyncStatus(long conferenceId, int status) {
        // Stored on the account, shared by every Config that uses the same account.
        mAccountManager.setUserData(getFirstSyncStatusKey(conferenceId), Integer.toString(status));
    }

    public boolean isFirstSyncRequired(long conferenceId) {
        // True for any status other than SYNC_FINISHED, including a missing one.
        return !isFirstSyncComplete(conferenceId);
    }

    // SYNC_FINISHED marks a completed sync
    public boolean isFirstSyncComplete(long conferenceId) {
        int status = getFirstSyncStatus(conferenceId);

        // Only SYNC_FINISHED counts as complete. Any other value, including SYNC_STARTED, means a
        // first sync is still required.
        return status == AppInitTask.SYNC_FINISHED;
    }

    public String getDbName() {
        Long conferenceId = getConferenceId();
        String sessionId = getCachedSessionId();

        // Both parts are required, so no conference database can be named before a session id is
        // stored.
        if (conferenceId == null || TextUtils.isEmpty(sessionId)) {
            return null;
        }

        // Example: conference 42 and session "123" give "42_123.db".
        return conferenceId.toString() + "_" + sessionId + ".db";
    }

    public Uri buildUri(Uri uri) {
        Long conferenceId = getConferenceId();

        if (conferenceId != null) {
            // Each parameter is added only when its value exists, so callers receive only the ids
            // that are currently known.
            uri = UriUtils.appendParameter(uri, "current_conference_id", conferenceId.toString());
        }

        if (getUserId() != null) {
            uri = UriUtils.appendParameter(uri, "current_user_id", getUserId().toString());
        }

        if (getExhibitorId() != null) {
            uri = UriUtils.appendParameter(uri, "current_exhibitor_id", getExhibitorId().toString());
        }

        String sessionId = getCachedSessionId();

        if (!TextUtils.isEmpty(sessionId)) {
            uri = UriUtils.appendParameter(uri, "session_id", sessionId);
        }

        // Same conditions under which getDbName returns non-null, so db_name is never appended as
        // null.
        if (getConferenceId() != null && !TextUtils.isEmpty(sessionId)) {
            uri = UriUtils.appendParameter(uri, "db_name", getDbName());
        }

        return uri;
    }

    public void setUserData(String key, String value) {
        // Example: key "k" with conference 42 becomes "k_42"; with no conference it becomes
        // "k_null".
        key = key + "_" + getConferenceId();
        mAccountManager.setUserData(key, value);
    }

    public String getUserData(String key) {
        key = key + "_" + getConferenceId();
        return mAccountManager.getUserData(key);
    }

    /*
     * Determines whether notifications should be synced. Returns false while a sync
     * is in progress or if the last sync ran within the last fifteen minutes; an
     * in-progress status older than that is reset to complete.
     */
    public boolean isNotificationSyncRequired() {
        boolean isRequired = true;
        // Example: status 1 stored 20 minutes ago is reset to 2 and still returns false; status 2
        // stored 10 minutes ago returns false; status 2 stored 20 minutes ago returns true.
        Long conferenceId = getConferenceId();

        // sanity check that conference ID is set so we don't throw unexpectedly
        if (conferenceId == null) {
            return false;
        }

        // sync is not required until first sync complete
        if (!isFirstSyncComplete(conferenceId)) {
            return false;
        }

        String syncStatusStr = getUserData("notification_sync_status");
        String timestampStr = getUserData("notification_sync_timestamp");

        Log.v(TAG, "StatusStr = " + syncStatusStr);
        Log.v(TAG, "TimestampStr = " + timestampStr);

        // If either value is missing, a sync is considered required.
        if (!TextUtils.isEmpty(syncStatusStr) && !TextUtils.isEmpty(timestampStr)) {
            int syncStatus = Integer.parseInt(syncStatusStr);
            long prevTimestamp = Long.parseLong(timestampStr);

            Log.v(TAG, "PrevTimestamp = " + prevTimestamp);
            Log.v(TAG, "Current - prev = " + (System.currentTimeMillis() - prevTimestamp));

            final long thresholdMillis = 15 * 60 * 1000; // fifteen minutes

            // status 1 marks a sync in progress
            if (syncStatus == 1) {
                // ensure that a rogue process does not block forever
                if (System.currentTimeMillis() - prevTimestamp > thresholdMillis) {
                    // Writing status 2 here means the next call treats the stale run as finished
                    // and applies the normal timeout.
                    setUserData("notification_sync_status", Integer.toString(2));
                }

                // otherwise, wait for current sync to finish before sync is required again
                isRequired = false;
            } else {
                // do not force a repeat sync until timeout
                if (System.currentTimeMillis() - prevTimestamp <= thresholdMillis) {
                    isRequired = false;
                }
            }
        }

        return isRequired;
    }

    public HttpLoggingInterceptor.Level getLogLevel() {
        // HTTP logging is off for every client this class builds.
        return HttpLoggingInterceptor.Level.NONE;
    }

    public boolean isGCMRegistrationPending() {

        // Registration is pending only for a signed-in, non-anonymous user who has no stored
        // registration id.
        return isAuthorized()
                    && !isAnonymousUser()
                    && TextUtils.isEmpty(getGCMRegistrationId());
    }

    public String getGCMRegistrationId() {
        return mAccountManager.getUserData(GCM_REG_ID);
    }

    public void setGCMRegistrationId(String gcmRegistrationId) {
        // Stored without a conference suffix, so one id serves all conferences on the account.
        mAccountManager.setUserData(GCM_REG_ID, gcmRegistrationId);
    }

    public DbHelper getDbHelper() {
        // Same as passing "conference": the database named by getDbName.
        return getDbHelper("conference");
    }

    public DbHelper getDbHelper(String name) {
        // "galvotor" always maps to the shared galvotor.db. Every other name maps to the conference
        // database, whose name may be null.
        if (name.equals("galvotor")) {
            // Every call builds a new helper; callers do not share an instance.
            return new AndroidDbHelper(this, "galvotor", "galvotor.db");
        } else {
            // Gets a null name whenever getDbName does, which is before a conference id and
            // session id both exist.
            return new AndroidDbHelper(this, "conference", getDbName());
        }
    }

    public File getFilesDir() {
        // Throws NullPointerException if no context is set.
        return getContext().getFilesDir();
    }

    // FIXME: do we really need these individual methods?
    public MyScheduleObserver getMyScheduleObserver() {
        // Builds new helpers on each call, unlike the cached observer inside getAppConfig.
        return new AndroidMyScheduleObserver(getMyScheduleAlarmHelper(), getCalendarHelper());
    }

    public MyScheduleAlarmHelper getMyScheduleAlarmHelper() {
        // Reads the current conference id and anonymity flag at call time.
        MyScheduleAlarmHelper myScheduleAlarmHelper = new MyScheduleAlarmHelper(mContext,
                getDbHelper("conference"), getPrefsManager(), isAnonymousUser(), getConferenceId());

        return myScheduleAlarmHelper;
    }

    public AndroidCalendarHelper getCalendarHelper() {
        // The conference passed in is the memoized one, which may be null when no conference id is
        // set.
        AndroidCalendarHelper calendarHelper = new AndroidCalendarHelper.Builder()
                .account(getAccount())
                .dbHelper(getDbHelper("conference"))
                .conference(getConference())
                .contentResolver(getContentResolver())
                .prefsManager(getPrefsManager())
                .build();

        return calendarHelper;
    }

    public String getDomain() {
        // Returns the same constant that every endpoint in this class is built on.
        return DOMAIN;
    }
}
