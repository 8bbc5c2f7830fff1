/*
 * Renders a Mustache template from the fragment arguments with data from a JSON argument and loads
 * the result as HTML. render turns the JSON into Java maps and lists through toJava, because the
 * template engine reads those and not JSON objects. Missing or malformed JSON gives an empty data
 * map, so the template still renders without its values.
 */
package com.galvotor.fragments;

import android.webkit.WebView;

import com.samskivert.mustache.Mustache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Renders the Mustache template argument with the JSON argument as its data, and shows the
 * resulting HTML.
 */
public class MustacheFragment extends ZWebViewFragment {
    @Override
    public String getURL() {
        return null;
    }

    @Override
    public void load(WebView webView) {
        // A missing template argument renders as an empty template. A missing json argument
        // arrives as null, which render handles.
        webView.loadDataWithBaseURL(null, render(getFragmentArgs().getString("template", ""),
                getFragmentArgs().getString("json")), "text/html", "utf-8", null);
    }

    public static String render(String template, String json) {
        Object data;
        try {
            // The top-level JSON must be an object. An array or other value throws JSONException
            // here and ends up as an empty map.
            data = json == null ? new HashMap<String, Object>() : toJava(new JSONObject(json));
        } catch (JSONException e) {
            data = new HashMap<String, Object>();
        }
        // defaultValue("") makes variables missing from the data render as empty text, so they do
        // not cause an error.
        return Mustache.compiler().defaultValue("").compile(template).execute(data);
    }

    /**
     * Walks the JSON recursively. Objects become HashMaps, arrays become ArrayLists, and other
     * values pass through unchanged. For example, {"a":[1,{"b":null}]} becomes a map where "a"
     * holds a list with 1 and a map whose "b" is null.
     */
    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL is turned into a Java null, so the template treats it as absent and not
        // as an object.
        return value == JSONObject.NULL ? null : value;
    }

    @Override
    public String getScreenName() {
        return "/mustache";
    }
}
