/*
 * Tips screen that, once its views are bound, applies the stored language and hooks the action
 * bar's menu button to the sliding menu. For "iw" the layout is mirrored right-to-left; any other
 * language gives left-to-right. onResume repeats the language step, so a language chosen elsewhere
 * takes effect when the user comes back.
 */
package com.belveno.dev.mentallyapp.activity;

import android.util.Log;
import android.view.View;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_tips)
public class TipsActivity extends BaseMentallyActivity {

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    /**
     * Bound to the layout id "scrool_view"; its direction is always set together with
     * mainRelativeLay's.
     */
    @ViewById(R.id.scrool_view)
    protected View scroll_view;




    /**
     * Runs after the view fields are bound, so mainRelativeLay and scroll_view are available here.
     */
    @AfterViews
    public void init() {

        // When no language is stored, neither view's direction is changed and the layout keeps its
        // default direction.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                scroll_view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                scroll_view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        if (actionBar != null) {
            actionBar.setTitle(R.string.title_actionbar_Tips);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    // slidingMenu is inherited from BaseMentallyActivity.
                    slidingMenu.toggle(true);
                }
            });
        }
    }

    /**
     * Runs on every return to the screen, so the layout direction follows a language change made
     * while this screen was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                scroll_view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                scroll_view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }
}
