package com.quareto.orahi.utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google nearby-search reply into one map per place, with the keys lat, lng, place_name
 * and vicinity.
 */
public class DataParser {

    /** Null or unreadable JSON gives an empty list; a place without coordinates is skipped. */
    public List<HashMap<String, String>> parse(String json) {
        List<HashMap<String, String>> places = new ArrayList<>();
        JSONArray results;
        try {
            // Null is read as an empty object. Null, unreadable JSON and a reply without a
            // "results" array all give an empty list.
            results = new JSONObject(json == null ? "{}" : json).optJSONArray("results");
        } catch (JSONException e) {
            results = null;
        }
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject place = results.optJSONObject(i);
            JSONObject geometry = place == null ? null : place.optJSONObject("geometry");
            JSONObject location = geometry == null ? null : geometry.optJSONObject("location");
            if (location == null || !location.has("lat") || !location.has("lng")) {
                continue;
            }
            HashMap<String, String> map = new HashMap<>();
            // Numbers come back as text, e.g. 28.61 gives "28.61".
            map.put("lat", location.optString("lat"));
            map.put("lng", location.optString("lng"));
            // A missing name or vicinity gives "" and the place is kept.
            map.put("place_name", place.optString("name"));
            map.put("vicinity", place.optString("vicinity"));
            places.add(map);
        }
        return places;
    }
}
