/*
 * Shows a full-screen, swipeable tutorial whose pages depend on the tutorialType extra. Types 3
 * and 4 get one breathing or meditation page in portrait. Any other value gets two how-to-hold
 * pages in landscape. init applies the stored locale and then calls initAdapter, which builds the
 * fragment list, clears the matching show-again preference and wires the pager to the dot
 * indicator. Swipes keep the indicator in step. The Got it button closes the screen, and onDestroy
 * records that the how-to-hold tutorial was shown.
 */
package com.belveno.dev.mentallyapp.activity;

import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.pager.TutorialsSlidePagerAdapter;
import com.belveno.dev.mentallyapp.fragments.tutorials.BreathingTutorialFragment_;
import com.belveno.dev.mentallyapp.fragments.tutorials.HowHoldTutorialFragment;
import com.belveno.dev.mentallyapp.fragments.tutorials.HowHoldTutorialFragment_;
import com.belveno.dev.mentallyapp.fragments.tutorials.MeditationTutorialFragment_;
import com.belveno.dev.mentallyapp.fragments.tutorials.TutorialFragment;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.Prefs;
import com.belveno.dev.mentallyapp.view.DotIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_all_tutorials)
@Fullscreen
public class TutorialActivity extends BaseMentallyActivity {

    @Extra
    protected boolean showFirstSlide;

    /**
     * When the extra is absent this stays 0, which falls into the how-to-hold branch of
     * initAdapter.
     */
    @Extra
    protected int tutorialType;

    @ViewById(R.id.pager)
    protected ViewPager pager;

    @ViewById(R.id.dot_indicator)
    protected DotIndicatorView indicatorView;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;
    /**
     * Assigned only in initAdapter; gotItClicked reads it, so it is non-null once init has run.
     */
    private TutorialsSlidePagerAdapter pagerAdapter;
    //------------------------------------
    //              Init
    //------------------------------------

    @AfterViews
    public void init() {
        // If no language is stored, the locale is left alone and the layout keeps its inflated
        // direction.
        if (LocaleHelper.getLanguage(this)!= null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);

            // Only the stored value "iw" switches the root layout to right-to-left; every other
            // language is set back to left-to-right.
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        // Runs after the locale step, so the tutorial fragments are created under the chosen
        // locale.
        initAdapter();
    }

    //------------------------------------
    //            User Actions
    //------------------------------------

    @Click(R.id.gotItButton)
    protected void gotItClicked() {
        TutorialFragment currentFragment = pagerAdapter.getItem(pager.getCurrentItem());
        boolean isHowHold = currentFragment instanceof HowHoldTutorialFragment;
        int page = currentFragment.getPage();

        // Closing leads to onDestroy, which sets the how-to-hold flag whatever page or type was
        // showing.
        finish();
    }

    //------------------------------------
    //             Logic
    //------------------------------------

    private void initAdapter() {
        Prefs prefs = TheApp.getApp().getPrefs();
        List<TutorialFragment> fragments = new ArrayList<>();

        // 3 = breathing tutorial, 4 = meditation tutorial
        if (tutorialType == 3
                || tutorialType == 4) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            // How-to-hold pages go in first, so for non-3/4 types the list is exactly [page 0,
            // page 1].
            initHowToHold(fragments);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Any type other than 3 or 4 adds nothing here; with type 0 the adapter holds only the two
        // how-to-hold pages.
        switch (tutorialType) {
            case 3:
                fragments.add(BreathingTutorialFragment_.builder().build());
                // The show-again preference is cleared as soon as the tutorial opens, not when it
                // is finished.
                prefs.setShowBreathe(false);
                break;
            case 4:
                fragments.add(MeditationTutorialFragment_.builder().build());
                prefs.setShowMeditation(false);
                break;
        }

        pagerAdapter = new TutorialsSlidePagerAdapter(getFragmentManager(), fragments);

        pager.setAdapter(pagerAdapter);
        // This listener covers user swipes only; setPage below sets the indicator for the first
        // page.
        pager.setOnPageChangeListener(onChangeListener);

        // The indicator is treated as optional in the layout, so every use of it is null-checked.
        if (indicatorView != null) {
            indicatorView.setCount(pagerAdapter.getCount());
        }

        setPage(0);
    }

    /**
     * Both pages use the same fragment class and differ only in their page index, 0 and 1.
     */
    private void initHowToHold(List<TutorialFragment> fragments) {
        HowHoldTutorialFragment firstFragment = HowHoldTutorialFragment_.builder()
                .page(0)
                .build();

        HowHoldTutorialFragment secondFragment = HowHoldTutorialFragment_.builder()
                .page(1)
                .build();

        fragments.add(firstFragment);
        fragments.add(secondFragment);
    }

    private void setPage(int page) {
        // false jumps straight to the page with no scroll animation.
        pager.setCurrentItem(page, false);

        if (indicatorView != null) {
            indicatorView.setCurrentPosition(page);
        }
    }

    //------------------------------------
    //         Listeners & etc.
    //------------------------------------

    private ViewPager.OnPageChangeListener onChangeListener = new ViewPager.OnPageChangeListener() {
        // Empty bodies are required by the listener interface; only selection matters here.
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // Keeps the dots in step when the user swipes, for example to position 1 of 2.
            if (indicatorView != null) {
                indicatorView.setCurrentPosition(i);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    //------------------------------------
    //            Life-Cycle & etc.
    //------------------------------------

    @Override
    protected void onResume() {
        // Repeats the locale step from init on each resume, so the layout direction follows the
        // currently stored language. On first launch it runs right after init.
        super.onResume();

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
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_HELP);
    }

    @Override
    protected void onDestroy() {
        // Runs on any destroy, including one caused by a configuration change, not only after Got
        // it.
        TheApp.getApp().getPrefs().setIsHowHoldShowed();
        super.onDestroy();
    }
}
