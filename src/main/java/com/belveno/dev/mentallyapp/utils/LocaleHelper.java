package com.belveno.dev.mentallyapp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the chosen language code and applies it to the resources of a context.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "locale_helper_selected_language";

    /**
     * The last language passed to setLocale, or null when none was set.
     */
    public static String getLanguage(Context context) {
        // The stored key survives restarts; apply() writes it in the background.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, null);
    }

    public static void setLocale(String language, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply();

        // Only a language code is used, with no country.
        Locale locale = new Locale(language);
        // This also changes the process default, which affects date and number formatting
        // everywhere in the app.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Only the resources of the given context are updated here.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
