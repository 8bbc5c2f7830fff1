/*
 * Pulls a single value out of JSON text with Gson, without mapping the text to a class.
 */
package com.galvotor.api.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonUtils {

    /**
     * The value of a top-level primitive of a JSON object as text ("true", "42", "abc"), or null
     * when the key is absent, not a primitive, or the text is not an object (e.g. "").
     */
    public static String getPrimitive(String key, String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed JSON makes the parser throw a RuntimeException, which is caught below and
            // turned into null.
            JsonElement root = new JsonParser().parse(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonElement value = ((JsonObject) root).get(key);
            // A JSON null is a JsonNull, not a primitive, so it also gives null, as do arrays and
            // nested objects.
            return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
