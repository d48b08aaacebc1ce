/*
 * Completion screen that applies the stored language and layout direction, hides the slide menu,
 * and on its single button records the journey step as done, closes itself and opens the home
 * screen.
 */
package com.belveno.dev.mentallyapp.activity;

import android.util.Log;
import android.view.View;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.utils.JourneyStateManager;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_nicely_done)
public class NicelyDoneActivity extends BaseMentallyActivity {

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    @AfterViews
    public void init() {
        // Applies the saved language; only the code "iw" switches the root layout to
        // right-to-left, any other code forces left-to-right, and with no saved language the
        // direction is left as inflated.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), NicelyDoneActivity.this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        needSlideMenu(false);
    }

    @Click({R.id.button_take_me_there})
    protected void buttonYesTakeMeThereClicked() {

        new JourneyStateManager(this).completeNicelyDone();

        finish();
        HomeActivity_.intent(this).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the locale step on every resume, so a language changed elsewhere takes effect
        // when returning here.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), NicelyDoneActivity.this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    @Override
    protected boolean checkLogin() {
        return false;
    }

    /**
     * The empty body without a super call swallows back presses, so the button is the only way out
     * of this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
