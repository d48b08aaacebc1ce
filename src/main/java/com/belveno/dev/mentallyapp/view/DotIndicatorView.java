/*
 * Shows a row of page dots and highlights the dot for the current page. setCount clears the
 * children and inflates one dot layout per page. setCurrentPosition marks the child at the given
 * index as selected and clears every other child. setUpWithViewPager only keeps the selection in
 * step with page changes; the dot count must be set separately.
 */
package com.belveno.dev.mentallyapp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.qualavia.mentally.R;

public class DotIndicatorView extends LinearLayout {
    /**
     * Holds 8 until setCount changes it. No dots exist until setCount runs, because the
     * constructors never call init.
     */
    private int count = 8;
    private Context context;

    public DotIndicatorView(Context context) {
        super(context);
        this.context = context;
    }

    public DotIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DotIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DotIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        // Selects nothing now. The first dot is highlighted only when a page is selected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A count of 0 or 1 leaves the view empty. Each inflate attaches a copy of the dot layout to
     * this view.
     */
    protected void init(Context context) {
        this.context = context;
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                LayoutInflater.from(context).inflate(R.layout.layout_dot_indicator, this);

            }
        }
    }

    public void setCount(int count) {
        this.count = count;
        // Removing the old children first keeps dots from piling up over repeated calls.
        removeAllViews();
        init(this.context);
    }

    /**
     * An index outside the range of children leaves no dot selected.
     */
    public void setCurrentPosition(int position) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
