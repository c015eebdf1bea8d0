// Stand-in for the hybrid-app engine, which loads these modules and is served by no registry.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One JS call with its JSON parameters. Results handed to JS are kept in the order sent.
 */
public class UZModuleContext {

    private final JSONObject params;
    private final List<JSONObject> results = new ArrayList<>();
    private boolean interrupted;

    public UZModuleContext(String json) throws JSONException {
        params = new JSONObject(json);
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String defaultValue) {
        return params.optString(name, defaultValue);
    }

    public boolean optBoolean(String name, boolean defaultValue) {
        return params.optBoolean(name, defaultValue);
    }

    public int optInt(String name, int defaultValue) {
        return params.optInt(name, defaultValue);
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    /**
     * Hands a result to the JS side; with deleteCallback false the call may send more.
     */
    public void success(JSONObject result, boolean deleteCallback) {
        // This stub only stores the result and ignores deleteCallback, where the engine passes the
        // result to the script's callback.
        results.add(result);
    }

    /**
     * Ends the call without a result.
     */
    public void interrupt() {
        interrupted = true;
    }

    public List<JSONObject> getResults() {
        return results;
    }

    public boolean isInterrupted() {
        return interrupted;
    }
}
