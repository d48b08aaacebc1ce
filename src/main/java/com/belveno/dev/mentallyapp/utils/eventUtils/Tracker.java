package com.belveno.dev.mentallyapp.utils.eventUtils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Properties that go with a tracked event or onto the user's profile.
 */
public class Tracker {

    /**
     * Build returns this builder's own object, not a copy, so addProp calls made afterwards still
     * change it.
     */
    public static class Builder {
        private final JSONObject props = new JSONObject();

        /**
         * A null value leaves the property out.
         */
        public Builder addProp(String name, Object value) {
            try {
                props.put(name, value);
            } catch (JSONException e) {
                Log.e("Tracker", "Bad property " + name, e);
            }
            return this;
        }

        JSONObject build() {
            return props;
        }
    }
}
