/*
 * Subclass of MeditationHistoryFragment that wires its views. onCreate registers this fragment on
 * its own notifier. onCreateView keeps the root view, inflating fragment_meditation_history if the
 * parent returned none. onViewCreated fires the notifier, and onViewChanged then looks up the
 * progress layout and the list before calling initView to bind the adapter. onDestroyView clears
 * every view reference.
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

public final class MeditationHistoryFragment_ extends MeditationHistoryFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public MeditationHistoryFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The notifier is replaced only around init_ and super.onCreate, so this fragment
        // registers on its own notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The parent returned no view, so the history layout is inflated unattached for the
            // fragment manager to attach.
            contentView_ = inflater.inflate(R.layout.fragment_meditation_history, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        syncProgressLayout = null;
        historyList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MeditationHistoryFragment_.FragmentBuilder_ builder() {
        return new MeditationHistoryFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        syncProgressLayout = hasViews.internalFindViewById(R.id.syncProgressLayout);
        historyList = ((ListView) hasViews.internalFindViewById(R.id.history_list));
        // Runs after both fields are set, so initView finds the list when it binds the adapter and
        // click listener.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MeditationHistoryFragment_.FragmentBuilder_, MeditationHistoryFragment>
    {


        @Override
        public MeditationHistoryFragment build() {
            MeditationHistoryFragment_ fragment_ = new MeditationHistoryFragment_();
            // The builder's collected arguments become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
