/*
 * Builds the history trend pages the current user may see, in a fixed order, and keeps each page's
 * date range in step with the adapter's. The host maps between a page index and its
 * Constants.HistoryType with getPage and getTypeByPos, and pushes a new range with setDates.
 */
package com.belveno.dev.mentallyapp.adapters.pager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.Log;

import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.fragments.history.BreathingTrendFragment;
import com.belveno.dev.mentallyapp.fragments.history.BreathingTrendFragment_;
import com.belveno.dev.mentallyapp.fragments.history.FocusStressTrendFragment;
import com.belveno.dev.mentallyapp.fragments.history.FocusStressTrendFragment_;
import com.belveno.dev.mentallyapp.fragments.history.HistoryFragment;
import com.belveno.dev.mentallyapp.fragments.history.MeditationTrendFragment;
import com.belveno.dev.mentallyapp.fragments.history.MeditationTrendFragment_;
import com.belveno.dev.mentallyapp.fragments.history.RelaxStressTrendFragment;
import com.belveno.dev.mentallyapp.fragments.history.RelaxStressTrendFragment_;
import com.belveno.dev.mentallyapp.fragments.history.StressTrendFragment;
import com.belveno.dev.mentallyapp.fragments.history.StressTrendFragment_;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.utils.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrendSlidePagerAdapter extends FragmentPagerAdapter {


    private List<HistoryFragment> items;

    /**
     * Returns the index of the first page of the given type, or items.size() when none matches.
     * Example: with only stress and relax pages, FOCUS gives 2.
     */
    public int getPage(Constants.HistoryType type) {
        int i = 0;
        for (HistoryFragment item : items) {
            Log.e("Deeep", "Pos i:"+i+"  ** item:"+item.getType());
            if (item.getType() == type) return i;
            i++;
        }
        return i;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to items.size() minus 1.
     */
    public Constants.HistoryType getTypeByPos(int position) {
        HistoryFragment item = items.get(position);
        return item.getType();
    }

    /**
     * Current range handed to every page; both stay null until setDates is called.
     */
    private Date start;
    private Date end;
    Context context;

    public TrendSlidePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        initContents();
    }

    /**
     * Runs from the constructor before any setDates call, so each page is first given null start
     * and end dates. Page order is stress, relax, focus, breathing, meditation; the last two are
     * dropped when TheApp.isChinese or TheApp.isHarbew is true. With every flag off the list is
     * empty and getCount returns 0.
     */
    private void initContents() {
        User user = TheApp.getApp().getCurrentUser();
        items = new ArrayList<>();
        if (user.isStressCheckAvailable()) {
            StressTrendFragment stressTrendFragment = new StressTrendFragment_();
            stressTrendFragment.setDates(start, end);
            items.add(stressTrendFragment);
        }
        if (user.isRelaxAvailable()) {
            RelaxStressTrendFragment relaxStressTrendFragment = new RelaxStressTrendFragment_();
            relaxStressTrendFragment.setDates(start, end);
            items.add(relaxStressTrendFragment);
        }
        if (user.isFocusAvailable()) {
            FocusStressTrendFragment focusStressTrendFragment = new FocusStressTrendFragment_();
            focusStressTrendFragment.setDates(start, end);
            items.add(focusStressTrendFragment);
        }
        if (user.isBreathingAvailable() && !TheApp.isChinese(context) && !TheApp.isHarbew(context)) {
           BreathingTrendFragment rateFragment = new BreathingTrendFragment_();
            rateFragment.setDates(start, end);
            items.add(rateFragment);
        }
        if (user.isMeditationAvailable() && !TheApp.isChinese(context) && !TheApp.isHarbew(context)) {
            MeditationTrendFragment rateFragment = new MeditationTrendFragment_();
            rateFragment.setDates(start, end);
            items.add(rateFragment);
        }
    }

    /**
     * Stores the range before forwarding it so the adapter's copy matches every page; all pages
     * receive the same Date objects.
     */
    public void setDates(Date startDate, Date endDate) {
        this.start = startDate;
        this.end = endDate;
        for (HistoryFragment item : items) {
            item.setDates(start, end);
        }
    }

    @Override
    public Fragment getItem(int i) {
        if (items.size() > 0) {
            return items.get(i);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
