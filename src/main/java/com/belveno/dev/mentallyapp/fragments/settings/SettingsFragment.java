/*
 * Base for settings pages. The integer constants identify each page type, isInit marks that a
 * page's views are ready, and subclasses supply their type, titles and load hooks.
 */
package com.belveno.dev.mentallyapp.fragments.settings;

import com.belveno.dev.mentallyapp.fragments.BaseFragment;

public abstract class SettingsFragment extends BaseFragment {
    public static final int SETTINGS_RELAX = 0;
    public static final int SETTINGS_FOCUS = 1;
    public static final int SETTINGS_BREATHE = 2;
    public static final int SETTINGS_MEDITATION = 3;
    public static final int SETTINGS_REMINDERS = 4;
    public static final int SETTINGS_HEALTH_SHARING = 5;

    /**
     * RelaxFocusSettingsFragment sets this in initView and checks it in initValues and savePrefs
     * so they skip work before the views exist.
     */
    protected boolean isInit = false;

    public abstract void initData();

    public abstract void initValues();

    /**
     * By default reports that nothing changed; pages that store values override it.
     */
    public boolean savePrefs() {
        return false;
    }

    public abstract int getSettingsType();

    public abstract int getSettingsTitleShort();

    public abstract int getSettingsTitleFull();
}
