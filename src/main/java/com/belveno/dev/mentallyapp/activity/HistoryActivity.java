/*
 * Shows recorded results one month at a time, either for a single test type or as a swipeable set
 * of trend pages, depending on the type extra. For a single type, init builds a history and trend
 * fragment pair and puts one of them in the content container; the action bar switch toggles
 * between the two. For Trend, a ViewPager driven by TrendSlidePagerAdapter shows pages that map to
 * tab types through getPage and getTypeByPos, and the tab row follows the selected page. The
 * startDate and endDate range is shared state: the arrows shift it and push it to the adapter and
 * to current. current is also the fragment refreshed after deleteRecord or saveRecord writes a
 * record through the DbHelper.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.pager.TrendSlidePagerAdapter;
import com.belveno.dev.mentallyapp.fragments.history.BreathingHistoryFragment_;
import com.belveno.dev.mentallyapp.fragments.history.BreathingTrendFragment;
import com.belveno.dev.mentallyapp.fragments.history.BreathingTrendFragment_;
import com.belveno.dev.mentallyapp.fragments.history.FocusHistoryFragment_;
import com.belveno.dev.mentallyapp.fragments.history.FocusTrendFragment;
import com.belveno.dev.mentallyapp.fragments.history.FocusTrendFragment_;
import com.belveno.dev.mentallyapp.fragments.history.HistoryFragment;
import com.belveno.dev.mentallyapp.fragments.history.MeditationHistoryFragment_;
import com.belveno.dev.mentallyapp.fragments.history.MeditationTrendFragment;
import com.belveno.dev.mentallyapp.fragments.history.MeditationTrendFragment_;
import com.belveno.dev.mentallyapp.fragments.history.RelaxHistoryFragment_;
import com.belveno.dev.mentallyapp.fragments.history.RelaxTrendFragment;
import com.belveno.dev.mentallyapp.fragments.history.RelaxTrendFragment_;
import com.belveno.dev.mentallyapp.fragments.history.StressHistoryFragment_;
import com.belveno.dev.mentallyapp.fragments.history.StressTrendFragment;
import com.belveno.dev.mentallyapp.fragments.history.StressTrendFragment_;
import com.belveno.dev.mentallyapp.interfaces.Synchronizable;
import com.belveno.dev.mentallyapp.receivers.ConnectivityReceiver;
import com.belveno.dev.mentallyapp.utils.CalendarUtils;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.DbHelper;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.Prefs;
import com.belveno.dev.mentallyapp.view.AdvancedActionBar;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_history)
public class HistoryActivity extends BaseMentallyActivity implements HistoryFragment.UpdateListener {

    /**
     * Value carried in the type extra. The first five values pick one test type with its history
     * and trend pair, and Trend picks the paged view.
     */
    public enum History {
        Stress, Relax, Focus, Breathe, Meditation, Trend
    }

    @Extra
    public History type;

    /**
     * Which fragment of the single-type pair is on screen. switchFragments reads it to decide
     * which way to flip.
     */
    public enum HistoryType {
        History, Trend
    }

    public enum DatePeriodAction {
        Increase, Decrease
    }

    @ViewById(R.id.actionBar)
    protected AdvancedActionBar actionBar;
    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;
    @ViewById(android.support.design.R.id.content)
    protected View content;
    @ViewById(R.id.trendContent)
    protected View trendContent;
    /**
     * Bounds of the displayed month. init sets them to the current month and setPeriod moves them;
     * fragments and the adapter are given this pair before they show data.
     */
    private Date startDate, endDate;

    @ViewById
    protected View stressTab, relaxTab, focusTab, breatheTab, meditationTab;

    @ViewById(R.id.viewPager)
    protected ViewPager viewPager;

    private HistoryType currentHistoryType = HistoryType.History;

    private TrendSlidePagerAdapter pagerAdapter;
    /**
     * history and trend are set only in the single-type view. current is whichever fragment is on
     * screen and is used by setPeriod and the record callbacks; it stays null until a fragment is
     * loaded or a page is selected.
     */
    private HistoryFragment history = null, trend = null, current;

    private final Prefs prefs = TheApp.getApp().getPrefs();
    private final DbHelper dbHelper = TheApp.getApp().getDbHelper();
    private static boolean showOfflineDescription = true;

    @Override
    protected void onResume() {
        super.onResume();
           // The indicator receives the connected state, true when online, the same value
           // onConnected and onDisconnected pass below.
           actionBar.setOfflineIndicator(ConnectivityReceiver.isConnected(this));
        // The saved language is reapplied on every resume, so one set while this screen was paused
        // takes effect. "iw" is the legacy Java code for Hebrew and turns the root layout
        // right-to-left; any other code forces left-to-right.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), HistoryActivity.this);

            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    @Override
    public void onConnected()  {
        super.onConnected();
        actionBar.setOfflineIndicator(true);
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        actionBar.setOfflineIndicator(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void setSelected() {
        // Maps the type extra to the screen type TheApp keeps as current; each History value has
        // its own case.
        switch (type) {
            case Stress:
                TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_STRESS);
                break;
            case Relax:
                TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_RELAX);
                break;
            case Focus:
                TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_FOCUS);
                break;
            case Breathe:
                TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_BREATHE);
                break;
            case Meditation:
                TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_MEDITATION);
                break;
            case Trend:
                TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_TREND);
                break;
            default:
                break;
        }
    }

    /**
     * Runs once the views are bound and the type extra has been read. It applies the locale, sets
     * the month, wires the action bar, then builds either the single-type fragments or the pager.
     */
    @AfterViews
    public void init() {
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), HistoryActivity.this);

            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        // The range starts at the month containing today: any day in March gives the start and end
        // of March.
        startDate = CalendarUtils.getStartOfMonth(new Date());
        endDate = CalendarUtils.getEndOfMonth(startDate);

        // Menu toggles the sliding menu, the switch flips history and trend, the left arrow moves
        // a month back, the right arrow a month forward, and the offline icon opens its dialog.
        if (actionBar != null) {
            setActionBarTitle(type, HistoryType.History);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    slidingMenu.toggle(true);
                }
            });
            actionBar.setPeriodDate(startDate);
            actionBar.setActionBarCallback( new AdvancedActionBar.ActionBarCallback() {
                @Override
                public void onSwitchClicked() {
                    switchFragments();
                }

                @Override
                public void onLeftClicked() {
                    setPeriod(DatePeriodAction.Decrease);
                }

                @Override
                public void onRightClicked() {
                    setPeriod(DatePeriodAction.Increase);
                }

                @Override
                public void onOfflineClicked() {
                     showOfflineDialog();
                }
            });
        }

        // initContents runs first so only the container for this mode is visible before anything
        // is loaded into it.
        initContents();
        if (type != History.Trend) {
            // initHistoryFragments must come before loadHistoryFragment, which calls setDates on
            // the history field and needs it non-null.
            initHistoryFragments(type);
            loadHistoryFragment();
        } else {
            // Trend mode never sets history or trend, so the switch button is hidden.
            // setCurrentTab(0) is called directly because selecting item 0 while it is already the
            // current item raises no page-selected event, and the listener would not run.
            pagerAdapter = new TrendSlidePagerAdapter(getFragmentManager(), this);
            pagerAdapter.setDates(startDate, endDate);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(pageChangeListener);
            viewPager.setCurrentItem(0);
            setCurrentTab(0);

            actionBar.showSwitchButton(false);
        }
    }

    @Override
    protected void initTestAvailable() {
        super.initTestAvailable();

        // Tabs for tests the user cannot take are removed from the layout with GONE, not just
        // hidden.
        stressTab.setVisibility(user.isStressCheckAvailable() ? View.VISIBLE : View.GONE);
        relaxTab.setVisibility(user.isRelaxAvailable() ? View.VISIBLE : View.GONE);
        focusTab.setVisibility(user.isFocusAvailable() ? View.VISIBLE : View.GONE);
        // The breathe and meditation tabs are also hidden whenever TheApp.isChinese or
        // TheApp.isHarbew returns true, whatever the user's availability.
        breatheTab.setVisibility(user.isBreathingAvailable() && !TheApp.isChinese(HistoryActivity.this) && !TheApp.isHarbew(HistoryActivity.this) ? View.VISIBLE : View.GONE);
        meditationTab.setVisibility(user.isMeditationAvailable() && !TheApp.isChinese(HistoryActivity.this) && !TheApp.isHarbew(HistoryActivity.this) ? View.VISIBLE : View.GONE);
    }

    private void initContents() {
        // Both containers are hidden first, so only the one picked by the switch ends up visible.
        content.setVisibility(View.GONE);
        trendContent.setVisibility(View.GONE);

        switch (type) {
            case Stress:
            case Relax:
            case Focus:
            case Breathe:
            case Meditation:
                content.setVisibility(View.VISIBLE);
                break;
            case Trend:
                trendContent.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The local type shadows the field and starts as STRESS, so an id that matches no case opens
     * the stress page. If no adapter exists yet, the paged view is built on demand and the switch
     * button hidden. The tab highlight and current then follow through pageChangeListener when the
     * page actually changes.
     */
    @Click({R.id.stressTab, R.id.relaxTab, R.id.focusTab, R.id.breatheTab, R.id.meditationTab})
    protected void tabItemClicked(View v) {
        Constants.HistoryType type = Constants.HistoryType.STRESS;

        switch (v.getId()) {
            case R.id.stressTab:
                type = Constants.HistoryType.STRESS;
                break;
            case R.id.relaxTab:
                type = Constants.HistoryType.RELAX;
                break;
            case R.id.focusTab:
                type = Constants.HistoryType.FOCUS;
                break;
            case R.id.breatheTab:
                type = Constants.HistoryType.BREATHE;
                break;
            case R.id.meditationTab:
                type = Constants.HistoryType.MEDITATION;
                break;
        }

        if (pagerAdapter != null) {
            int page = pagerAdapter.getPage(type);
            viewPager.setCurrentItem(page, true);
        } else {

            pagerAdapter = new TrendSlidePagerAdapter(getFragmentManager(), this);
            pagerAdapter.setDates(startDate, endDate);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(pageChangeListener);
            int page = pagerAdapter.getPage(type);
            viewPager.setCurrentItem(page, true);

            actionBar.showSwitchButton(false);
        }
    }

    /**
     * Makes the fragment at position current and reloads it for the displayed month. If getItem
     * returns null, current becomes null and the tab highlight is left as it was. Example: a
     * position whose getTypeByPos is FOCUS clears all five tabs, then selects focusTab.
     */
    private void setCurrentTab(int position) {
        current = (HistoryFragment)pagerAdapter.getItem(position);
        if (current == null)
            return;

        current.showHistoryByDate(startDate, endDate);

        stressTab.setSelected(false);
        relaxTab.setSelected(false);
        focusTab.setSelected(false);
        breatheTab.setSelected(false);
        meditationTab.setSelected(false);

        Constants.HistoryType type = pagerAdapter.getTypeByPos(position);
        switch (type) {
            case STRESS:
                stressTab.setSelected(true);
                break;
            case RELAX:
                relaxTab.setSelected(true);
                break;
            case FOCUS:
                focusTab.setSelected(true);
                break;
            case BREATHE:
                breatheTab.setSelected(true);
                break;
            case MEDITATION:
                meditationTab.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps current and the highlighted tab in step with swipes as well as with tab taps.
     */
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrentTab(position);
        }
    };

    /**
     * Pairs each single type with its history and trend fragment. Trend matches no case, so both
     * fields stay null.
     */
    private void initHistoryFragments(final History type) {
        switch (type) {
            case Stress:
                this.history = new StressHistoryFragment_();
                this.trend = new StressTrendFragment_();
                break;
            case Relax:
                this.history = new RelaxHistoryFragment_();
                this.trend = new RelaxTrendFragment_();
                break;
            case Focus:
                this.history = new FocusHistoryFragment_();
                this.trend = new FocusTrendFragment_();
                break;
            case Breathe:
                this.history = new BreathingHistoryFragment_();
                this.trend = new BreathingTrendFragment_();
                break;
            case Meditation:
                this.history = new MeditationHistoryFragment_();
                this.trend = new MeditationTrendFragment_();
                break;
        }
    }

    /**
     * History titles are set first and then overwritten when historyType is Trend, so each single
     * type ends with one pair of titles. The Trend type passes an extra flag to setTitle and
     * ignores historyType.
     */
    private void setActionBarTitle(final History type, final HistoryType historyType) {
        switch (type) {
            case Stress:
                actionBar.setTitle(R.string.title_actionbar_StressHistory1);
                actionBar.setTitle2(R.string.title_actionbar_StressHistory2);

                if (historyType == HistoryType.Trend) {
                    actionBar.setTitle(R.string.title_actionbar_StressTrend1);
                    actionBar.setTitle2(R.string.title_actionbar_StressTrend2);
                }
                break;
            case Relax:
                actionBar.setTitle(R.string.title_actionbar_RelaxHistory1);
                actionBar.setTitle2(R.string.title_actionbar_RelaxHistory2);

                if (historyType == HistoryType.Trend) {
                    actionBar.setTitle(R.string.title_actionbar_RelaxTrend1);
                    actionBar.setTitle2(R.string.title_actionbar_RelaxTrend2);
                }
                break;
            case Focus:
                actionBar.setTitle(R.string.title_actionbar_FocusHistory1);
                actionBar.setTitle2(R.string.title_actionbar_FocusHistory2);

                if (historyType == HistoryType.Trend) {
                    actionBar.setTitle(R.string.title_actionbar_FocusTrend1);
                    actionBar.setTitle2(R.string.title_actionbar_FocusTrend2);
                }
                break;
            case Breathe:
                actionBar.setTitle(R.string.title_actionbar_BreathingHistory1);
                actionBar.setTitle2(R.string.title_actionbar_BreathingHistory2);

                if (historyType == HistoryType.Trend) {
                    actionBar.setTitle(R.string.title_actionbar_BreathingTrend1);
                    actionBar.setTitle2(R.string.title_actionbar_BreathingTrend2);
                }
                break;
            case Meditation:
                actionBar.setTitle(R.string.title_actionbar_MeditationHistory1);
                actionBar.setTitle2(R.string.title_actionbar_MeditationHistory2);

                if (historyType == HistoryType.Trend) {
                    actionBar.setTitle(R.string.title_actionbar_MeditationTrend1);
                    actionBar.setTitle2(R.string.title_actionbar_MeditationTrend2);
                }
                break;
            case Trend:
                actionBar.setTitle(R.string.title_actionbar_Trend1, true);
                actionBar.setTitle2(R.string.title_actionbar_Trend2);
                break;
        }
    }

    /**
     * Flips between the two fragments of the pair. It is called only from the switch callback, and
     * that button is hidden in Trend mode.
     */
    private void switchFragments() {
        if (currentHistoryType == HistoryType.History)
            loadTrendFragment();
        else if (currentHistoryType == HistoryType.Trend)
            loadHistoryFragment();
    }

    /**
     * Gives the fragment the current month before it is attached, then records the shown view so
     * the next switch goes the other way.
     */
    private void loadHistoryFragment() {
        history.setDates(startDate, endDate);
        setFragment(history);
        setActionBarTitle(type, HistoryType.History);

        currentHistoryType = HistoryType.History;
    }

    /**
     * Mirror of loadHistoryFragment for the trend half of the pair.
     */
    private void loadTrendFragment() {
        trend.setDates(startDate, endDate);
        setFragment(trend);
        setActionBarTitle(type, HistoryType.Trend);

        currentHistoryType = HistoryType.Trend;
    }

    @Override
    public void deleteRecord(Synchronizable synchronizable) {
        synchronizable.setDeleted(true);

        try {
            TheApp.getApp().getDbHelper().updateObject(synchronizable.getClazz(), synchronizable);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        current.notifyDataSetChanged();
    }

    @Override
    public void saveRecord(Synchronizable synchronizable) {
        // Only records whose getType() returns 0 are flagged changed, written and followed by a
        // refresh. Any other value returns without a write or a refresh.
        if (synchronizable.getType() == 0) {
            synchronizable.setChanged(true);

            try {
                TheApp.getApp().getDbHelper().updateObject(synchronizable.getClazz(), synchronizable);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            current.notifyDataSetChanged();
        }
    }

    /**
     * Maps a trend fragment to its history type by class. History fragments and any other class
     * give null.
     */
    private Constants.HistoryType getUpdateTypeByFragment(HistoryFragment fragment) {
        if (fragment instanceof StressTrendFragment)
            return Constants.HistoryType.STRESS;
        else if (fragment instanceof RelaxTrendFragment)
            return Constants.HistoryType.RELAX;
        else if (fragment instanceof FocusTrendFragment)
            return Constants.HistoryType.FOCUS;
        else if (fragment instanceof BreathingTrendFragment)
            return Constants.HistoryType.BREATHE;
        else if (fragment instanceof MeditationTrendFragment)
            return Constants.HistoryType.MEDITATION;

        return null;
    }

    /**
     * Moves the range by one month through Calendar, which is lenient by default, so December plus
     * one rolls into January of the next year and January minus one into December of the year
     * before. Both bounds are then re-derived from the new month and pushed to the action bar, the
     * adapter and the visible fragment.
     */
    private void setPeriod(DatePeriodAction action) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);

        switch (action) {
            case Increase:
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                break;
            case Decrease:
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                break;
        }

        startDate = CalendarUtils.getStartOfMonth(calendar.getTime());
        endDate = CalendarUtils.getEndOfMonth(startDate);

        if (actionBar != null)
            actionBar.setPeriodDate(startDate);
        // pages the pager makes later load this period too
        if (pagerAdapter != null)
            pagerAdapter.setDates(startDate, endDate);

        // Without this, the fragment on screen would keep showing the old month until it was
        // reloaded.
        if (current != null)
            current.showHistoryByDate(startDate, endDate);
    }

    /**
     * Replaces whatever is in the content container. commit only schedules the replacement, while
     * current changes at once.
     */
    private void setFragment(final HistoryFragment fragment) {
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(android.support.design.R.id.content, fragment);
        transaction.commit();

        this.current = fragment;
    }
}
