/*
 * Collects key/value pairs into a JSONObject and renders them as JSON text; a JSONException from
 * put is swallowed, so that pair is skipped.
 */
package com.lormebex.crabcrab.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
    private JSONObject jsonObject = new JSONObject();

    public void put(String key, Object value) {
        try {
            this.jsonObject.put(key, value);
        } catch (JSONException e) {
        }
    }

    public String toString() {
        return this.jsonObject.toString();
    }
}
