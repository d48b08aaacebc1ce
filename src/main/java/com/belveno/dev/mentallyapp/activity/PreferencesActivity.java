/*
 * Settings hub screen. After the layout is bound it applies the saved language and layout
 * direction, titles the action bar, makes the action bar's menu button toggle the sliding menu,
 * and may start a background sync. initTestAvailable shows or hides the four per-category settings
 * rows based on the user's availability flags and the app language. Click handlers open
 * AllPreferencesActivity_ with a numeric settingsType, or open the health or email preferences
 * screens.
 */
package com.belveno.dev.mentallyapp.activity;

import android.util.Log;
import android.view.View;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.core.Sync;
import com.belveno.dev.mentallyapp.core.SyncException;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.googlefit.HealthActivity_;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_preferences)
public class PreferencesActivity extends BaseMentallyActivity {

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    /**
     * No explicit id: AndroidAnnotations binds each field to the view whose id matches the field
     * name, e.g. R.id.relax_settings_item.
     */
    @ViewById
    protected View meditation_settings_item, breathe_settings_item, relax_settings_item, focus_settings_item;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    @AfterViews
    public void init() {
        // For localisation
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), PreferencesActivity.this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        // Guarded so a layout without the action bar view skips the title and menu wiring.
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_actionBar_Preferences);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    slidingMenu.toggle(true);
                }
            });
        }

        if (checkRemindersNeedLoad()) {
            SyncManager.getInstance().sync(this, new Sync.SyncCallback() {
                @Override
                public void completed() {
                }

                @Override
                public void error(SyncException e) {

                }
            }, true, false);
        }
    }

    @Override
    protected void initTestAvailable() {
        super.initTestAvailable();
        relax_settings_item.setVisibility(user.isRelaxAvailable() ? View.VISIBLE : View.GONE);
        focus_settings_item.setVisibility(user.isFocusAvailable() ? View.VISIBLE : View.GONE);
        breathe_settings_item.setVisibility(user.isBreathingAvailable() && !TheApp.isChinese(this)
                && !TheApp.isHarbew(this) ? View.VISIBLE : View.GONE);
        meditation_settings_item.setVisibility(user.isMeditationAvailable() && !TheApp.isChinese(this)
                && !TheApp.isHarbew(this) ? View.VISIBLE : View.GONE);
    }

    private boolean checkRemindersNeedLoad() {
        return false;
    }

    @Override
    protected void setSelected() {
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_SETTINGS);
    }

    @Click({R.id.breathe_settings_item, R.id.meditation_settings_item, R.id.focus_settings_item,
            R.id.relax_settings_item, R.id.reminders_settings_item})
    public void settingsItemClicked(View view) {
        switch (view.getId()) {
            case R.id.relax_settings_item:
                AllPreferencesActivity_
                        .intent(this)
                        .settingsType(0)
                        .start();
                break;
            case R.id.focus_settings_item:
                AllPreferencesActivity_
                        .intent(this)
                        .settingsType(1)
                        .start();
                break;
            case R.id.breathe_settings_item:
                AllPreferencesActivity_
                        .intent(this)
                        .settingsType(2)
                        .start();
                break;
            case R.id.meditation_settings_item:
                AllPreferencesActivity_
                        .intent(this)
                        .settingsType(3)
                        .start();
                break;
            case R.id.reminders_settings_item:
                AllPreferencesActivity_
                        .intent(this)
                        .settingsType(4)
                        .start();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on each resume so a language changed while away is shown on return; "iw"
        // selects right-to-left and any other code left-to-right.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), PreferencesActivity.this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    @Click(R.id.healthPreferencesBox)
    public void healthPreferencesClicked() {
        HealthActivity_
                .intent(this)
                .start();
    }

    @Click(R.id.emailPreferencesBox)
    public void emailPreferencesClicked() {
        EmailPreferencesActivity_
                .intent(this)
                .start();
    }
}
