/*
 * Binds FocusStressTrendFragment's trend container and supplies the relax-stress trend layout
 * through the AndroidAnnotations notifier. onCreate registers this fragment with its own notifier,
 * and onCreateView inflates the layout if the parent returns none. onViewCreated fires the
 * notifier, and onViewChanged then finds trendContent and the sync progress layout before calling
 * initView. onDestroyView clears them. builder() yields a FragmentBuilder_ whose build() creates
 * this subclass with the builder's arguments.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FocusStressTrendFragment_
    extends FocusStressTrendFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The library's static current notifier is replaced only during init_ and super.onCreate,
        // so this fragment registers with its own notifier, which is then swapped back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no current view, before creation or after destruction, every lookup yields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the parent's view if present; otherwise inflates the layout unattached so the
        // fragment framework can add it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_relax_stress_trend, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view tree; trendContent must be rebound in onViewChanged before
        // fillTrend can add charts again.
        contentView_ = null;
        syncProgressLayout = null;
        trendContent = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Comes after super.onViewCreated, so the views are in place when onViewChanged looks them
        // up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FocusStressTrendFragment_.FragmentBuilder_ builder() {
        return new FocusStressTrendFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        syncProgressLayout = hasViews.internalFindViewById(R.id.syncProgressLayout);
        trendContent = ((LinearLayout) hasViews.internalFindViewById(R.id.trendContent));
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FocusStressTrendFragment_.FragmentBuilder_, FocusStressTrendFragment>
    {


        @Override
        public FocusStressTrendFragment build() {
            FocusStressTrendFragment_ fragment_ = new FocusStressTrendFragment_();
            // The builder's argument Bundle is set before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
