/*
 * Entry screen that offers registration or login with an existing account. init applies the saved
 * language and layout direction, turns off the slide menu and may open the about screen on top. It
 * also registers an install-attribution listener that records the download source and campaign
 * both as tracking super properties and in the app prefs. Each of the two buttons finishes this
 * screen before starting the next one.
 */
package com.belveno.dev.mentallyapp.activity;

import android.util.Log;
import android.view.View;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventTracker;
import com.belveno.dev.mentallyapp.utils.eventUtils.PropertyHelper;
import com.belveno.dev.mentallyapp.utils.eventUtils.Tracker;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_first_login)
public class FirstLoginActivity extends BaseMentallyActivity {
    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;
    @AfterViews
    protected void init() {

        if (LocaleHelper.getLanguage(this)!=null)
        {
            Log.e("Locale",LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this),this);

            if (LocaleHelper.getLanguage(this).equals("iw")){
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            }else
            {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            }
        }
        // This screen runs without the slide menu.
        super.needSlideMenu(false);

        // The about screen opens over this one when the prefs say to show it.
        if (TheApp.getApp().getPrefs().showAbutThisApp()) {
            AboutThisAppActivity_.intent(this).start();
        }

        AppsFlyerLib.registerConversionListener(this, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                Tracker.Builder builder = new Tracker.Builder();
                // conversionData.get returns null for a missing key, and that null is passed on
                // unchanged.
                builder.addProp("Download source", conversionData.get("media_source"));
                builder.addProp("Campaign", conversionData.get("campaign"));
                PropertyHelper.getInstance(FirstLoginActivity.this).setSuperProp(builder);
                TheApp.getApp().getPrefs().setDownloadSource(conversionData.get("media_source"), conversionData.get("campaign"));
            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        });
    }

    @Click(R.id.registerButton)
    public void registerClicked() {
        // finish takes effect only after this method returns, so the register screen still starts
        // from this context, and pressing back there does not return here.
        finish();
        EventTracker.getInstance(this).track("Create Register new user button tapped");
        RegisterActivity_.intent(this).start();
    }

    @Click(R.id.loginWithExisting)
    public void loginWithExistingClicked() {
        finish();
        LoginActivity_.intent(this).start();
    }

    @Override
    protected boolean checkLogin() {
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (LocaleHelper.getLanguage(this)!=null)
        {
            Log.e("Locale",LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this),this);

            // Direction is reapplied on every resume, so a language saved elsewhere takes effect
            // when the user comes back to this screen.
            if (LocaleHelper.getLanguage(this).equals("iw")){
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            }else
            {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            }
        }
    }
}
