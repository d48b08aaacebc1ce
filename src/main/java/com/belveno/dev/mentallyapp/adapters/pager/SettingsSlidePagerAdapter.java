/*
 * Builds, once at construction, the settings pages the current user may see, gated by the user's
 * feature flags and two locale checks, and serves those same fragment instances to the pager. The
 * host can find a page by settings type, save all pages' preferences at once and reload all pages'
 * values.
 */
package com.belveno.dev.mentallyapp.adapters.pager;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.fragments.settings.BreatheSettingsFragment_;
import com.belveno.dev.mentallyapp.fragments.settings.MeditationSettingsFragment_;
import com.belveno.dev.mentallyapp.fragments.settings.RelaxFocusSettingsFragment;
import com.belveno.dev.mentallyapp.fragments.settings.RelaxFocusSettingsFragment_;
import com.belveno.dev.mentallyapp.fragments.settings.RemindersSettingsFragment_;
import com.belveno.dev.mentallyapp.fragments.settings.SettingsFragment;
import com.belveno.dev.mentallyapp.model.User;

import java.util.ArrayList;
import java.util.List;

public class SettingsSlidePagerAdapter extends FragmentStatePagerAdapter {

    Context context;

    private List<SettingsFragment> items;

    public SettingsSlidePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        initContent();
    }


    /**
     * Check order fixes page order: relax, focus, breathing, meditation, then reminders. Reminders
     * is added unconditionally, so the list has one to five pages.
     */
    private void initContent() {
        items = new ArrayList<>();
        User user = TheApp.getApp().getCurrentUser();
        if (user.isRelaxAvailable()) {
            RelaxFocusSettingsFragment relaxFocusSettingsFragment = RelaxFocusSettingsFragment_.builder().build();
            // Relax and focus share one fragment class, told apart by type 0 or 1.
            relaxFocusSettingsFragment.setType(0);
            items.add(relaxFocusSettingsFragment);
        }
        if (user.isFocusAvailable()) {
            RelaxFocusSettingsFragment relaxFocusSettingsFragment = RelaxFocusSettingsFragment_.builder().build();
            relaxFocusSettingsFragment.setType(1);
            items.add(relaxFocusSettingsFragment);
        }
        // Breathing and meditation are dropped when TheApp.isChinese or TheApp.isHarbew is true.
        if (user.isBreathingAvailable() && !TheApp.isChinese(context) && !TheApp.isHarbew(context)) {
            BreatheSettingsFragment_ breatheSettingsFragment = new BreatheSettingsFragment_();
            items.add(breatheSettingsFragment);
        }
        if (user.isMeditationAvailable() && !TheApp.isChinese(context) && !TheApp.isHarbew(context)) {
            MeditationSettingsFragment_ meditationSettingsFragment = new MeditationSettingsFragment_();
            items.add(meditationSettingsFragment);
        }
        RemindersSettingsFragment_ remindersSettingsFragment = new RemindersSettingsFragment_();
        items.add(remindersSettingsFragment);
    }

    @Override
    public SettingsFragment getItem(int i) {
        if (items.size() > 0) {
            return items.get(i);
        } else {
            return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        SettingsFragment item = items.get(position);
        return TheApp.getApp().getResources().getString(item.getSettingsTitleShort());
    }

    /**
     * Returns the first page index whose settings type equals type, or items.size(), one past the
     * last index, when none matches.
     */
    public int getCurrentPageByType(int type) {
        int i = 0;
        for (SettingsFragment item : items) {
            if (item.getSettingsType() == type) return i;
            i++;
        }
        return i;
    }

    /**
     * Does not stop at the first page that saves, so every page gets to save; returns true if any
     * did.
     */
    public boolean savePrefs() {
        boolean value = false;
        for (SettingsFragment item : items) {
            if (item.savePrefs()) {
                value = true;
            }
        }
        return value;
    }

    /**
     * Calls initValues on every held page, on screen or not.
     */
    public void settingsUpdated() {
        for (SettingsFragment item : items) {
            item.initValues();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
