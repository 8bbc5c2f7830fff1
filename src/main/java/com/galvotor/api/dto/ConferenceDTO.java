/*
 * Gson fills a conference from snake_case JSON. The exception is preferences, which the nested
 * adapter keeps as raw JSON text instead of mapping it into fields.
 */
package com.galvotor.api.dto;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

public class ConferenceDTO {
    public long id;
    public String name;
    public String subdomain;
    public String timezone;
    public String currentState;
    public String start;
    public String finish;
    public String updatedOn;
    public String hashtags;
    public String host;
    public String hostInternal;
    public String loginHelpLink;
    public boolean emsActivated;
    /**
     * Read from "is_public" under the naming policy.
     */
    public boolean isPublic;
    public boolean isParent;
    /**
     * Boxed, so a missing or null parent_id stays null rather than becoming 0.
     */
    public Long parentId;
    public IconDTO icon;
    public PreferencesDTO preferences;
    /** The conference's days, "yyyy-MM-dd". */
    public List<String> days;
    public List<SurveyTargetDTO> surveyTargets;

    /** The conference's preferences object, kept as its JSON text. */
    @JsonAdapter(PreferencesDTO.Adapter.class)
    public static class PreferencesDTO {
        public String json;

        public static class Adapter extends TypeAdapter<PreferencesDTO> {
            @Override
            public void write(JsonWriter out, PreferencesDTO value) throws IOException {
                // A null object and null text both write JSON null.
                if (value == null || value.json == null) {
                    out.nullValue();
                } else {
                    // jsonValue writes the stored text unchanged, so it must already be valid
                    // JSON.
                    out.jsonValue(value.json);
                }
            }

            @Override
            public PreferencesDTO read(JsonReader in) throws IOException {
                PreferencesDTO preferences = new PreferencesDTO();
                // JsonParser reads whatever value comes, object or not, and toString re-serializes
                // it compactly. A JSON null becomes the text "null".
                preferences.json = new JsonParser().parse(in).toString();
                // That text means the field was null, so null is returned instead of an object
                // holding "null".
                return "null".equals(preferences.json) ? null : preferences;
            }
        }
    }
}
