/*
 * Settings screen that pages through settings fragments with a tab strip, opening on the page
 * chosen by the settingsType extra. settingsType also picks the action-bar title, and swiping to
 * another page takes the type from that page's fragment, retitles the bar and reloads the
 * fragment's data. The adapter's savePrefs runs when the activity pauses and again when it is
 * destroyed.
 */
package com.belveno.dev.mentallyapp.activity;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.pager.SettingsSlidePagerAdapter;
import com.belveno.dev.mentallyapp.fragments.settings.SettingsFragment;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.view.PagerTabStrip;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_all_pref)
public class AllPreferencesActivity extends BaseMentallyActivity {
    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;
    @ViewById(R.id.pager)
    protected ViewPager pager;
    @ViewById(R.id.tabStrip)
    protected PagerTabStrip tabStrip;
    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    /**
     * Extra supplied by the launcher; it chooses the starting page through the adapter and the
     * title in initActionBarTitle, and is overwritten as the user swipes.
     */
    @Extra
    protected int settingsType;

    private SettingsSlidePagerAdapter pagerAdapter;

    @Override
    protected void setSelected() {
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_SETTINGS);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pagerAdapter is created in initPager, which runs from init() after view binding.
        pagerAdapter.savePrefs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause as well as on destroy stores edits each time the screen leaves the
        // foreground.
        pagerAdapter.savePrefs();
    }

    @AfterViews
    public void init() {

        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        if (actionBar != null) {
            initActionBarTitle();
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    slidingMenu.toggle(true);
                }
            });
        }
        initPager();
    }

    private ViewPager.OnPageChangeListener onChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // Reads the fragment for the pager's current item rather than the index argument, then
            // adopts its type so the title and settingsType stay in step with the visible page.
            SettingsFragment f = pagerAdapter.getItem(pager.getCurrentItem());
            settingsType = f.getSettingsType();
            initActionBarTitle();
            f.initData();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void initPager() {
        pagerAdapter = new SettingsSlidePagerAdapter(getFragmentManager(), this);
        pager.setAdapter(pagerAdapter);
        // every page stays live, so savePrefs and settingsUpdated reach each one
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Jump to the page for the incoming settingsType right after the adapter is set.
        setPage();

        tabStrip.setTabViewRes(R.layout.text_tab);
        // The page listener goes to the tab strip, which is attached to the pager on the next
        // line.
        tabStrip.setOnPageChangeListener(onChangeListener);
        tabStrip.setViewPager(pager);
    }

    private void setPage() {
        // The adapter translates the settings type into a page index.
        int page = pagerAdapter.getCurrentPageByType(settingsType);
        pager.setCurrentItem(page);
    }

    /**
     * A settingsType outside 0 to 4 matches no case and leaves the title as it was.
     */
    private void initActionBarTitle() {
        // settingsType values map to the settings pages in adapter order
        switch (settingsType) {
            case 0:
                actionBar.setTitle(R.string.title_actionBar_PrefRelaxBio);
                break;
            case 1:
                actionBar.setTitle(R.string.title_actionBar_PrefFocusBio);
                break;
            case 2:
                actionBar.setTitle(R.string.title_actionBar_PrefBreathingExercise);
                break;
            case 3:
                actionBar.setTitle(R.string.title_actionBar_PrefMeditation);
                break;
            case 4:
                actionBar.setTitle(R.string.title_actionBar_PrefSetReminders);
                break;
        }
    }
}
