/*
 * Pages through a caller-supplied list of tutorial fragments in the order given.
 */
package com.belveno.dev.mentallyapp.adapters.pager;

import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.belveno.dev.mentallyapp.fragments.tutorials.TutorialFragment;

import java.util.ArrayList;
import java.util.List;

public class TutorialsSlidePagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled by addAll in the constructor, so later changes to the caller's list do not alter the
     * pages; an empty list gives a count of 0.
     */
    private List<TutorialFragment> items = new ArrayList<>();

    public TutorialsSlidePagerAdapter(FragmentManager fm, List<TutorialFragment> items) {
        super(fm);
        this.items.addAll(items);
        initItems();
    }

    private void initItems() {

    }

    @Override
    public TutorialFragment getItem(int i) {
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
