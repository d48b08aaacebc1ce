/*
 * Binds BreathingHistoryFragment's annotated views and supplies its layout through the
 * AndroidAnnotations view notifier. onCreate registers this fragment with its own notifier, and
 * onCreateView inflates the breathing history layout when the parent gives no view. onViewCreated
 * then fires the notifier, which calls onViewChanged to look up the views and run initView.
 * onDestroyView drops every view reference so the next view can rebind them. builder() returns a
 * FragmentBuilder_ whose build() creates this subclass with the builder's arguments.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BreathingHistoryFragment_
    extends BreathingHistoryFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The library's static current notifier is swapped for this fragment's own only around
        // init_ and super.onCreate, so the registration lands here, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so any lookup gives null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins; otherwise the layout is inflated without attaching
        // it to the container, because the fragment framework does the attaching.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_breathing_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the destroyed hierarchy and its children so the fragment does not hold them;
        // onViewChanged sets them again for a new view.
        contentView_ = null;
        syncProgressLayout = null;
        historyList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated, since it triggers onViewChanged, which binds the list
        // and calls initView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BreathingHistoryFragment_.FragmentBuilder_ builder() {
        return new BreathingHistoryFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // syncProgressLayout belongs to the base class but is bound here with this fragment's
        // views.
        syncProgressLayout = hasViews.internalFindViewById(R.id.syncProgressLayout);
        historyList = ((ListView) hasViews.internalFindViewById(R.id.history_list));
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BreathingHistoryFragment_.FragmentBuilder_, BreathingHistoryFragment>
    {


        @Override
        public BreathingHistoryFragment build() {
            BreathingHistoryFragment_ fragment_ = new BreathingHistoryFragment_();
            // args is the builder's argument Bundle, set on the fragment before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
