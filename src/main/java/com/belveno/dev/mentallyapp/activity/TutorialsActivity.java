/*
 * Lists the available tutorials and opens the one the user picks. init applies the stored locale
 * and direction, then sets the action bar title and hooks its menu button to the sliding menu.
 * About opens AboutThisAppActivity_. Breathe and meditation open TutorialActivity_ with types 3
 * and 4. initTestAvailable hides the breathe and meditation entries unless the user has that
 * feature and the language checks pass.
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

@EActivity(R.layout.activity_tutorials)
public class TutorialsActivity extends BaseMentallyActivity {

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    /**
     * Bound by id name; initTestAvailable switches this entry's visibility.
     */
    @ViewById
    protected View breatheTutorial;

    @ViewById
    protected View meditationTutorial;

    //------------------------------------
    //             Init
    //------------------------------------

    @AfterViews
    public void init() {
        if (LocaleHelper.getLanguage(this)!= null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);

            // "iw" gives right-to-left; any other stored language gives left-to-right.
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        // The action bar is optional; without it the title and menu toggle are skipped.
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_actionBar_Tutorials);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    // slidingMenu is inherited; true is passed to toggle.
                    slidingMenu.toggle(true);
                }
            });
        }
    }

    //------------------------------------
    //           User Actions
    //------------------------------------

    @Click({R.id.aboutThisAppTutorial, R.id.breatheTutorial, R.id.meditationTutorial})
    public void itemClicked(View view) {
        // tutorial type 3 = breathing, 4 = meditation
        switch (view.getId()) {
            case R.id.aboutThisAppTutorial:
                // About is a separate screen, not one of TutorialActivity's types.
                AboutThisAppActivity_.intent(this).start();
                break;
            case R.id.breatheTutorial:
                // showFirstSlide is sent as true together with type 3.
                TutorialActivity_.intent(this)
                        .tutorialType(3)
                        .showFirstSlide(true)
                        .start();
                break;
            case R.id.meditationTutorial:
                TutorialActivity_.intent(this)
                        .tutorialType(4)
                        .showFirstSlide(true)
                        .start();
                break;
        }
    }

    //------------------------------------
    //             Logic
    //------------------------------------

    @Override
    protected void initTestAvailable() {
        super.initTestAvailable();
        // Visible only if the user has breathing and both TheApp.isChinese and TheApp.isHarbew are
        // false; GONE also removes the entry's space from the list.
        breatheTutorial.setVisibility(user.isBreathingAvailable() && !TheApp.isChinese(this) && !TheApp.isHarbew(this) ? View.VISIBLE : View.GONE);
        // Same rule for meditation, using isMeditationAvailable.
        meditationTutorial.setVisibility(user.isMeditationAvailable() && !TheApp.isChinese(this) && !TheApp.isHarbew(this)? View.VISIBLE : View.GONE);
    }

    //------------------------------------
    //           Life-Cycle & etc
    //------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the locale step from init so a language change made elsewhere shows when the
        // user returns.
        if (LocaleHelper.getLanguage(this)!= null) {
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
        // Marks the help screen as current, the same as TutorialActivity does.
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_HELP);
    }
}
