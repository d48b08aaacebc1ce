/*
 * Full-screen routing screen with no UI of its own. Once views are bound it applies the saved
 * language, turns off the sliding menu, and either follows a deep link or sends the user to login
 * or home, then finishes. A link is followed only for a logged-in user with a VIEW intent that
 * carries data; the "path" query parameter may then open a further screen above Home. The base
 * login check is switched off here.
 */
package com.belveno.dev.mentallyapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.qualavia.mentally.R;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;

@Fullscreen
@EActivity(R.layout.activity_splash)
public class DeepLinkActivity extends BaseMentallyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the launch to AppsFlyer before views are bound and routing happens.
        AppsFlyerLib.sendTracking(getApplicationContext());
    }

    private static final String PARAM = "path";
    private static final String PARAM_REMINDER = "reminder";
    private static final String PARAM_PRO = "pro";
    private static final String PARAM_RELAX = "relax";

    private TheApp app = TheApp.getApp();

    @AfterViews
    protected void init() {

        if (LocaleHelper.getLanguage(DeepLinkActivity.this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(DeepLinkActivity.this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(DeepLinkActivity.this), DeepLinkActivity.this);
        }

        super.needSlideMenu(false);

        // When no link was handled, login state picks the start screen, so a logged-in user with a
        // plain launch lands on Home.
        if (!handleDeepLink()) {

            if (!app.getPrefs().isLogged()) {
                LoginActivity_.intent(this).start();
            } else {
                HomeActivity_.intent(this).start();
            }
        }

        // Finishing right after starting the next screen keeps this activity out of the back
        // stack.
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LocaleHelper.getLanguage(DeepLinkActivity.this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(DeepLinkActivity.this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(DeepLinkActivity.this), DeepLinkActivity.this);
        }

    }

    @Override
    public void onBackPressed() {
        // back is ignored on this routing screen
    }

    @Override
    protected boolean checkLogin() {
        return false;
    }

    protected boolean handleDeepLink() {

        // For a logged-out user the method returns early, so the link is neither followed nor
        // passed to the conversion reporter, and init opens the login screen.
        if (!app.getPrefs().isLogged()) {
            return false;
        }


        Intent intent = getIntent();
        String appLinkAction = intent.getAction();

        Uri appLinkData = intent.getData();

        if (appLinkData != null) {
            // Any intent data is passed to the conversion reporter, even when the action is not
            // VIEW.
            AdWordsConversionReporter.registerReferrer(getApplicationContext(), appLinkData);

        }

        if (appLinkAction != null && appLinkAction.equals(Intent.ACTION_VIEW) && appLinkData != null) {
            String param = appLinkData.getQueryParameter(PARAM);

            // Home is started first so a screen picked by the parameter opens on top of it and
            // Back leads to Home.
            HomeActivity_.intent(this).start();

            // A missing or unknown path still counts as handled and leaves the user on Home. For
            // example, path=pro opens Home and then ProActivity.
            if (param != null) {
                switch (param) {
                    case PARAM_REMINDER:
                        AllPreferencesActivity_.intent(this).settingsType(4).start();
                        break;
                    case PARAM_PRO:
                        ProActivity_.intent(this).start();
                        break;
                    case PARAM_RELAX:
                        RelaxActivity_.intent(this).start();
                        break;
                }
            }

            return true;
        }

        return false;
    }
}
