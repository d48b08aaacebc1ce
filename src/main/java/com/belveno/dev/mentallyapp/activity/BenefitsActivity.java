/*
 * Shows the benefits text with an action bar whose menu button toggles the side menu, and
 * highlights the Tips item. It sets right-to-left layout when the stored language is "iw", and
 * left-to-right for any other stored language.
 */
package com.belveno.dev.mentallyapp.activity;

import android.util.Log;
import android.view.View;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Text screen on the benefits of the exercises, reached from Tips and Benefits.
 */
@EActivity(R.layout.activity_benefits)
public class BenefitsActivity extends BaseMentallyActivity {

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    @ViewById(R.id.scroll_view)
    protected View scroll_view;

    @AfterViews
    public void init() {
        // Applied when the views are bound and again in onResume, so a language change made on
        // another screen takes effect on return.
        applyLayoutDirection();

        if (actionBar != null) {
            actionBar.setTitle(R.string.title_actionbar_Benefits);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    // slidingMenu is built in onPostCreate, after init() has run, but it is set by
                    // the time the user can click.
                    slidingMenu.toggle(true);
                }
            });
        }
    }

    private void applyLayoutDirection() {
        // With no stored language, the layout direction is left unchanged.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            // "iw" is Java's legacy code for Hebrew; any other language gives left-to-right, for
            // example "en" gives LTR.
            int direction = LocaleHelper.getLanguage(this).equals("iw")
                    ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
            mainRelativeLay.setLayoutDirection(direction);
            scroll_view.setLayoutDirection(direction);
        }
    }

    @Override
    protected void setSelected() {
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_TIPS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyLayoutDirection();
    }
}
