/*
 * Menu screen with two entries, tips and benefits, each of which opens its own activity. Once the
 * views are bound it applies the stored language direction and hooks the action bar menu button to
 * the sliding menu. onResume applies the language again. setSelected records the tips screen type
 * as the app's current screen.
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

@EActivity(R.layout.activity_tipsbenefits)
public class TipsBenefitsActivity extends BaseMentallyActivity {

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;


    /**
     * Runs after the views are bound; only mainRelativeLay gets a layout direction on this screen.
     */
    @AfterViews
    public void init(){

        // With no stored language the direction is left unchanged.
        if (LocaleHelper.getLanguage(TipsBenefitsActivity.this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(TipsBenefitsActivity.this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(TipsBenefitsActivity.this), TipsBenefitsActivity.this);
            // "iw" is the only code that mirrors the layout; any other code gives left-to-right.
            if (LocaleHelper.getLanguage(TipsBenefitsActivity.this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        if(actionBar != null){
            actionBar.setTitle(R.string.title_actionbar_TipsBenefits);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    slidingMenu.toggle(true);
                }
            });
        }

    }

    /**
     * Records TYPE_TIPS as the current screen in TheApp.
     */
    @Override
    protected void setSelected(){
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_TIPS);
    }

    /**
     * Both entries share one handler, and the clicked view's id picks the activity to open; any
     * other id does nothing.
     */
    @Click({R.id.tips_item, R.id.benefits_item})
    public void itemsClicked(View view) {
        switch (view.getId()) {
            case R.id.tips_item:
                TipsActivity_.intent(this).start();
                break;
            case R.id.benefits_item:
                BenefitsActivity_.intent(this).start();
                break;
        }
    }

    /**
     * Reapplies the stored language on each return, so a change made on another screen shows here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (LocaleHelper.getLanguage(TipsBenefitsActivity.this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(TipsBenefitsActivity.this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(TipsBenefitsActivity.this), TipsBenefitsActivity.this);
            if (LocaleHelper.getLanguage(TipsBenefitsActivity.this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }
}
