/*
 * Binds FocusHistoryFragment's list view and supplies its layout through the AndroidAnnotations
 * notifier. onCreate registers this fragment with its own notifier. onCreateView inflates the
 * focus history layout when the parent returns no view, and onViewCreated fires the notifier.
 * onViewChanged then finds the list and the sync progress layout and calls initView. onDestroyView
 * nulls these references. builder() creates a FragmentBuilder_ whose build() produces this
 * subclass with the builder's arguments.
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

public final class FocusHistoryFragment_
    extends FocusHistoryFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in only while init_ and super.onCreate run, so
        // the registration targets this fragment's notifier, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while there is no view, before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it has one; otherwise the layout is inflated without
        // attaching, which the fragment framework does itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_focus_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view and bound children so the old hierarchy is not held; they are set again
        // in onViewChanged for the next view.
        contentView_ = null;
        syncProgressLayout = null;
        focusList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Placed after super.onViewCreated; it drives onViewChanged, which binds focusList before
        // initView uses it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FocusHistoryFragment_.FragmentBuilder_ builder() {
        return new FocusHistoryFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        syncProgressLayout = hasViews.internalFindViewById(R.id.syncProgressLayout);
        focusList = ((ListView) hasViews.internalFindViewById(R.id.focus_list));
        // initView needs focusList, so it runs only after the lookup above.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FocusHistoryFragment_.FragmentBuilder_, FocusHistoryFragment>
    {


        @Override
        public FocusHistoryFragment build() {
            FocusHistoryFragment_ fragment_ = new FocusHistoryFragment_();
            // The builder's argument Bundle is set on the new fragment before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
