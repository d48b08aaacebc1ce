/*
 * Subclass of FocusTrendFragment that finds the trend screen's views and hands them to the parent
 * class once the view exists. onCreate registers this fragment on its own notifier. onCreateView
 * keeps the root view, inflating fragment_trend if the parent returned none. onViewCreated fires
 * the notifier, which calls onViewChanged to look up the sync progress layout, the bar chart and
 * the y-value column and then run initView. onDestroyView drops every view reference so that none
 * outlives the view.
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

public final class FocusTrendFragment_ extends FocusTrendFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public FocusTrendFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_ and super.onCreate, so the
        // registration in init_ lands on this fragment's own notifier; the previous notifier is
        // put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so a lookup at those times
        // leaves the fields null.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The parent supplied no view, so the trend layout is inflated without attaching it;
            // the fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_trend, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        syncProgressLayout = null;
        chart = null;
        yValues = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FocusTrendFragment_.FragmentBuilder_ builder() {
        return new FocusTrendFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        syncProgressLayout = hasViews.internalFindViewById(R.id.syncProgressLayout);
        chart = (CustomBarView) hasViews.internalFindViewById(R.id.barChart);
        yValues = (LinearLayout) hasViews.internalFindViewById(R.id.yValues);
        initView();
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FocusTrendFragment_.FragmentBuilder_, FocusTrendFragment>
    {


        @Override
        public FocusTrendFragment build() {
            FocusTrendFragment_ fragment_ = new FocusTrendFragment_();
            // args holds whatever the builder collected, and it becomes the new fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
