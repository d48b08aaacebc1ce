/*
 * Supplies a fixed three-page pager; each page is an AboutThisAppFragment built from its index.
 */
package com.belveno.dev.mentallyapp.adapters.pager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.belveno.dev.mentallyapp.fragments.AboutThisAppFragment;

public class AboutThisAppSlidePageAdapter extends FragmentStatePagerAdapter {

    private final static int PAGE_COUNT = 3;

    public AboutThisAppSlidePageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
       // Positions 0 to 2, bounded by PAGE_COUNT, go straight to the factory.
       return AboutThisAppFragment.create(i);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
