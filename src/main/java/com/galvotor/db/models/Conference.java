/*
 * Holds one conference row and caches its preference values per object. Static helpers write
 * conference DTOs, query the conferences table, fetch a conference from the remote service by app
 * id, and sync the current conference. Queries build a params map for DbHelper or the base class;
 * findFirst and findBySubdomain take the first row that findAll returns. Preference getters read
 * the preferences JSON once per key and keep the result for the life of the object.
 */
package com.galvotor.db.models;

import com.galvotor.api.Galvotor;
import com.galvotor.api.config.ApiConfig;
import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.api.utils.JsonUtils;
import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRow;
import com.galvotor.db.jobs.SyncCurrentConferenceJob;
import com.galvotor.db.models.gen.BaseConference;
import com.galvotor.db.readers.ConferenceReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Conference extends BaseConference {
    public static final String CLOSED_STATE = "closed";

    private static final String TAG = Conference.class.getSimpleName();

    public static final ArrayList<String> SORT_OPTIONS =new ArrayList<String>();
    static {
        SORT_OPTIONS.add("date(conferences.start) ASC");
        SORT_OPTIONS.add("date(conferences.start) DESC");
        SORT_OPTIONS.add("UPPER(conferences.name) ASC");
    }

    public static final long DEFAULT_ID = 0;

    /**
     * Process-wide cache keyed by conference id only. findFromCacheById fills it and nothing here
     * clears it, so an entry stays as first loaded even if the row changes later.
     */
    private static final Map<Long, Conference> conferences = new HashMap<Long, Conference>();

    /**
     * Replaced on each call to getConferenceDayForToday with the days that call loaded.
     */
    private List<ConferenceDay> days;

    /**
     * Per-key cache shared by the string and boolean getters. A key mapped to null means it was
     * looked up and had no value, which is why lookups test containsKey rather than get.
     */
    private HashMap<String, Object> preferences = new HashMap<String, Object>();

    public static void createOrUpdate(DbHelper dbHelper, List<ConferenceDTO> conferenceEntries, Long nativeAppConferenceId) throws Exception {
        ConferenceReader reader = new ConferenceReader(dbHelper, nativeAppConferenceId);
        List<DbOperation> conferenceOps = reader.parse(conferenceEntries);
        dbHelper.batchProcess(conferenceOps, "conferences");
    }

    public static void createOrUpdate(DbHelper dbHelper, ConferenceDTO conferenceEntry, Long nativeAppConferenceId) throws Exception {
        ConferenceReader reader = new ConferenceReader(dbHelper, nativeAppConferenceId);
        List<DbOperation> conferenceOps = reader.parse(conferenceEntry);
        dbHelper.batchProcess(conferenceOps, "conferences");
    }

    public static Conference findFromCacheById(DbHelper dbHelper, Long id) {
        Conference conference = conferences.get(id);
        if (conference == null) {
            // A null id fails at longValue. A missing row stores null, but get then returns null
            // again, so a missing conference is queried on every call.
            conference = findById(dbHelper, id.longValue());
            conferences.put(id, conference);
        }
        return conference;
    }

    public static List<DbRow> findAll(DbHelper dbHelper, Map<String, Object> params) {
        return findAll(dbHelper, null, params);
    }

    public static List<DbRow> findAll(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        List<DbRow> items = null;
        try {
            items = dbHelper.query("conferences", projection, params).getRows();
        } catch (Exception e) {
            // Any query error is printed and null is returned rather than an empty list, so
            // callers must check for null.
            e.printStackTrace();
        }
        return items;
    }

    public static DbRow findFirst(DbHelper dbHelper, Map<String, Object> params) {
        List<DbRow> items = findAll(dbHelper, params);
        DbRow conferenceItem = null;
        if (items != null && !items.isEmpty()) {
            conferenceItem = items.get(0);
        }
        return conferenceItem;
    }

    public static DbRow findBySubdomain(DbHelper dbHelper, String subdomain) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subdomain", subdomain);
        return findFirst(dbHelper, params);
    }

    public static Conference findByHostOrSubdomain(DbHelper dbHelper, String host, String subdomain) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("host", host);
        params.put("subdomain", subdomain);
        // Host and subdomain go into one params map; findByParams decides how they are matched.
        return findByParams(dbHelper, params);
    }

    public static ConferenceDTO getConferenceFromAppId(String appId, UserDTO loggedInUser, ApiConfig apiConfig) {
        ConferenceDTO conference = null;
        try {
            conference = getConferenceFromAppIdWithError(appId, loggedInUser, apiConfig);
        } catch (Exception e) {
            // Errors are swallowed and reported only as a null result. Use
            // getConferenceFromAppIdWithError to see the cause.
            e.printStackTrace();
        }
        return conference;
    }

    /**
     * Exceptions propagate to the caller.
     */
    public static ConferenceDTO getConferenceFromAppIdWithError(String appId, UserDTO loggedInUser, ApiConfig apiConfig) {
        Galvotor galvotor = Galvotor.getInstance(apiConfig);
        return galvotor.getService().conference(appId).body();
    }

    public String getFriendlyTimezone() {
        return DateUtils.friendlyTimeZone(getTimezone());
    }

    public ConferenceDay getConferenceDayForToday(DbHelper dbHelper) {
        days = ConferenceDay.findAllByConferenceId(dbHelper, getId());
        for ( ConferenceDay day : days) {
            // Each day string is parsed as yyyy-MM-dd and compared with today in the conference's
            // own timezone, which can differ from the device's date. Days are loaded in day ASC
            // order, so the first match wins; with no match the method returns null.
            if (DateUtils.isToday("yyyy-MM-dd", day.getDay(), getTimezone())) {
                // The day filter's position: 0 is "All days", the loaded days start at 1.
                day.setIndex(days.indexOf(day) + 1);
                return day;
            }
        }
        return null;
    }

    public static void syncCurrentConference(AppConfig appConfig, String remoteUpdatedOn) throws Exception {
        String lastUpdatedOn = ZSyncResult.getLastUpdatedRecordTime(appConfig, SyncCurrentConferenceJob.class);
        int updatedDateComparison = DateUtils.compare(remoteUpdatedOn, lastUpdatedOn);
        if (updatedDateComparison == 1) {
            SyncCurrentConferenceJob job = new SyncCurrentConferenceJob(appConfig);
            job.execute();
        }
    }

    public String getPreference(String key) {
        // Reads the preferences JSON on every call with no caching; the typed getters below add
        // the cache.
        return JsonUtils.getPrimitive(key, getPreferencesJson());
    }

    public String getStringPreference(String key) {
        if (preferences.containsKey(key)) {
            Object val = preferences.get(key);
            return (val == null) ? null : val.toString();
        } else {
            String json = getPreference(key);
            // An empty string is cached and returned as null, so callers see null for both a
            // missing and a blank value.
            if (StringUtils.isEmpty(json)) {
                json = null;
            }
            preferences.put(key, json);
            return json;
        }
    }

    public boolean getBooleanPreference(String key) {
        if (preferences.containsKey(key)) {
            Object val = preferences.get(key);
            // A key must always be read through the same typed getter. A value first cached as a
            // String by getStringPreference would fail this Boolean cast.
            return val == null ? false : (Boolean) val;
        } else {
            String json = getPreference(key);
            boolean val = false;
            if(!StringUtils.isEmpty(json)){
                // Boolean.parseBoolean returns true only for "true" in any case: "TRUE" gives
                // true, while "1" or "yes" gives false. Missing or empty values are cached as
                // false.
                val = Boolean.parseBoolean(json);
            }
            preferences.put(key, val);
            return val;
        }
    }

    public String getGaTrackingId() {
        return getStringPreference("ga_tracking_id");
    }

    public String getSupportUrl() {
        return getStringPreference("support_url");
    }

    public String getOnboardingSupportUrl() {
        return getStringPreference("onboarding_support_url");
    }

    public String getPrivacyPolicyUrl() {
        return getStringPreference("privacy_policy_url");
    }

    public boolean isOpen() {
        return getBooleanPreference("is_open");
    }

    public String getSessionListSpeakerType() {
        return getStringPreference("session_list_speaker_type");
    }

    public boolean hideEventChildrenOnFilter() {
        return getBooleanPreference("hide_event_children_on_filter");
    }
}
