/*
 * Wraps the MixpanelAPI instance for the token to set people properties and super properties. Each
 * getInstance call builds a new lightweight wrapper. When an email is given, people updates are
 * first tied to that email through identify.
 */
package com.belveno.dev.mentallyapp.utils.eventUtils;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * Mixpanel profile (people) properties of the user identified by email, and super properties
 * sent with every event.
 */
public class PropertyHelper {

    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    private final MixpanelAPI mixpanel;

    private PropertyHelper(Context context, String email) {
        // MixpanelAPI.getInstance returns the same instance per context and token, so every
        // wrapper, and EventTracker too, shares one Mixpanel state.
        mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), MIXPANEL_TOKEN);
        if (email != null) {
            mixpanel.getPeople().identify(email);
        }
    }

    /**
     * For super properties, which need no identified user.
     */
    public static PropertyHelper getInstance(Context context) {
        return new PropertyHelper(context, null);
    }

    public static PropertyHelper getInstance(Context context, String email) {
        return new PropertyHelper(context, email);
    }

    public void increment(String prop) {
        // Adds 1 to the numeric people property; Mixpanel treats a property that is not set yet as
        // starting from 0.
        mixpanel.getPeople().increment(prop, 1);
    }

    public void setPeopleProp(String prop, Object value) {
        mixpanel.getPeople().set(prop, value);
    }

    public void setPeopleProp(Tracker.Builder props) {
        mixpanel.getPeople().set(props.build());
    }

    public void setPeoplePropOnce(String prop, Object value) {
        // Unlike set, setOnce leaves an existing value in place, which suits values such as a
        // first-use date.
        mixpanel.getPeople().setOnce(prop, value);
    }

    public void setSuperProp(Tracker.Builder props) {
        // Registered super properties are attached to every later event tracked through the same
        // Mixpanel instance, including EventTracker's track calls.
        mixpanel.registerSuperProperties(props.build());
    }
}
