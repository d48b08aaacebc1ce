/*
 * Settings screen whose three rows each start another screen, with the action bar titled and its
 * menu button opening the sliding menu. The layout direction is set from the stored language both
 * once the views are bound and on every resume, so a language changed on a sub-screen is applied
 * when the user returns.
 */
package com.belveno.dev.mentallyapp.activity;

import android.util.Log;
import android.view.View;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Settings hub: opens the profile, account and preferences screens.
 */
@EActivity(R.layout.activity_settings)
public class SettingsActivity extends BaseMentallyActivity {

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    @AfterViews
    public void init() {
        applyLayoutDirection();

        if (actionBar != null) {
            actionBar.setTitle(R.string.title_actionbar_Settings);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    slidingMenu.toggle(true);
                }
            });
        }
    }

    /**
     * Applies the saved language to this context and sets the main layout right-to-left only for
     * the code "iw"; any other saved code gets left-to-right, and when no language is saved the
     * direction is left untouched.
     */
    private void applyLayoutDirection() {
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    @Override
    protected void setSelected() {
        // Records settings as the current screen in the app object.
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_SETTINGS);
    }

    @Click({R.id.profile_item, R.id.account_item, R.id.preferences_item})
    public void itemClicked(View view) {
        // Dispatches on the clicked row's id; an id other than the three wired rows does nothing.
        switch (view.getId()) {
            case R.id.profile_item:
                ProfileActivity_.intent(this).start();
                break;
            case R.id.account_item:
                AccountActivity_.intent(this).start();
                break;
            case R.id.preferences_item:
                PreferencesActivity_.intent(this).start();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after super.onResume, so the direction is reapplied on every return, not only at
        // creation.
        applyLayoutDirection();
    }
}
