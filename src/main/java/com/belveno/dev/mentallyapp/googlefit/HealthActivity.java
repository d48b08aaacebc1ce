/*
 * When the views are bound, init applies the stored language and layout direction, sets up the
 * action bar, and shows the switch state saved in the prefs. Turning the switch off only clears
 * that pref. Turning it on builds the Fit options and checks the account's permissions. It then
 * either enables right away or asks for consent, and the answer returns through onActivityResult
 * under REQUEST_FIT_PERMISSIONS. A refused consent puts the switch back off.
 */
package com.belveno.dev.mentallyapp.googlefit;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Switch;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.activity.BaseMentallyActivity;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.view.SimpleActionBar_1;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Health preferences: the switch that syncs Google Fit data to the backend. Turning it on asks for
 * the Fit permissions when they are missing, then enables the sync on the server and runs it.
 */
@EActivity(R.layout.activity_health)
public class HealthActivity extends BaseMentallyActivity {

    /**
     * Identifies the Fit consent result in onActivityResult; it only needs to differ from this
     * activity's other request codes.
     */
    private static final int REQUEST_FIT_PERMISSIONS = 1530;

    @ViewById(R.id.actionBar)
    protected SimpleActionBar_1 actionBar;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    @ViewById(R.id.dataSyncSwitch)
    protected Switch dataSyncSwitch;

    @AfterViews
    public void init() {
        // Skipped when no language is returned.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            // "iw" is Java's code for Hebrew, so that language gets right-to-left layout and every
            // other language gets left-to-right.
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        if (actionBar != null) {
            actionBar.setTitle(R.string.title_actionbar_Health);
            actionBar.setOnMenuClickListener(new SimpleActionBar_1.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    // Opens or closes the base activity's sliding menu, animated.
                    slidingMenu.toggle(true);
                }
            });
        }

        // Reflects the stored pref, not whether Fit permissions are currently granted.
        dataSyncSwitch.setChecked(TheApp.getApp().getPrefs().getDataSyncEnabled());
    }

    @Override
    protected void setSelected() {
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_SETTINGS);
    }

    @Click(R.id.dataSyncSwitch)
    public void dataSyncClicked() {
        // The click has already flipped the switch. If it is now off, only the local pref is
        // cleared and no Fit or server call is made.
        if (!dataSyncSwitch.isChecked()) {
            TheApp.getApp().getPrefs().setDataSyncEnabled(false);
            return;
        }

        // The first three types use the one-argument form, which asks for read access, so every
        // type here is requested for reading.
        FitnessOptions fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .addDataType(DataType.TYPE_CALORIES_EXPENDED)
                .addDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(HealthDataTypes.TYPE_BLOOD_PRESSURE, FitnessOptions.ACCESS_READ)
                .addDataType(HealthDataTypes.TYPE_BLOOD_GLUCOSE, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_READ)
                .build();
        // Returns an account to check and request these options against, even without a full
        // sign-in.
        GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(this, fitnessOptions);
        // Permissions already granted: enable immediately with no consent screen.
        if (GoogleSignIn.hasPermissions(account, fitnessOptions)) {
            enableDataSync();
        } else {
            // Shows the consent screen; its outcome arrives in onActivityResult.
            GoogleSignIn.requestPermissions(this, REQUEST_FIT_PERMISSIONS, account, fitnessOptions);
        }
    }

    private void enableDataSync() {
        // The pref is saved as enabled before GoogleFitData is called.
        TheApp.getApp().getPrefs().setDataSyncEnabled(true);
        GoogleFitData.getGooleFitEnableButton(this, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FIT_PERMISSIONS) {
            if (resultCode == RESULT_OK) {
                enableDataSync();
            } else {
                // Consent was refused or cancelled, so the switch is unchecked again and the pref
                // is left unchanged.
                dataSyncSwitch.setChecked(false);
            }
            return;
        }
        // Results for any other request code go to the base activity.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
