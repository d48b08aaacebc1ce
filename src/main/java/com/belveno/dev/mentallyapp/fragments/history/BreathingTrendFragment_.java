/*
 * Binds BreathingTrendFragment's layout, views and chart click through the AndroidAnnotations
 * notifier. onCreate registers this fragment with its own notifier, and onCreateView inflates the
 * breathing trend layout when the parent gives no view. onViewCreated fires the notifier.
 * onViewChanged then finds the content layout and the bar chart, attaches the click handler and
 * runs initView. onDestroyView clears those references. builder() gives a FragmentBuilder_ whose
 * build() makes this subclass with the builder's arguments.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.CustomBarView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BreathingTrendFragment_
    extends BreathingTrendFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is replaced only for the span of init_ and super.onCreate,
        // so registration goes to this fragment's notifier, and is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view exists before onCreateView or after onDestroyView, so lookups then return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent is kept; otherwise the trend layout is inflated unattached for
        // the fragment framework to add.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_breathing_trend, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the chart and layout references releases the destroyed view tree; onViewChanged
        // restores them when a new view is created.
        contentView_ = null;
        syncProgressLayout = null;
        trendContent = null;
        chart = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after super.onViewCreated so the views exist; it leads to onViewChanged and
        // then initView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BreathingTrendFragment_.FragmentBuilder_ builder() {
        return new BreathingTrendFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        syncProgressLayout = hasViews.internalFindViewById(R.id.syncProgressLayout);
        trendContent = ((LinearLayout) hasViews.internalFindViewById(R.id.trendContent));
        chart = ((CustomBarView) hasViews.internalFindViewById(R.id.barChart));
        // If the layout has no barChart view, no click handler is set; otherwise a tap calls
        // clickedBaf.
        if (chart != null) {
            chart.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BreathingTrendFragment_.this.clickedBaf();
                }

            });
        }
        // initView runs last, after every field and listener is in place.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BreathingTrendFragment_.FragmentBuilder_, BreathingTrendFragment>
    {


        @Override
        public BreathingTrendFragment build() {
            BreathingTrendFragment_ fragment_ = new BreathingTrendFragment_();
            // The builder's argument Bundle is attached before the fragment is handed back.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
