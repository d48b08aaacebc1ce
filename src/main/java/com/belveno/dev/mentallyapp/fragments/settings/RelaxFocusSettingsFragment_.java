/*
 * Subclass that binds RelaxFocusSettingsFragment's views and runs its after-view setup. onCreate
 * registers this instance on its own OnViewChangedNotifier. onCreateView keeps the superclass view
 * or inflates the layout, and onViewCreated fires the notifier so onViewChanged looks up the views
 * by id and calls initView. onDestroyView drops the view references, and the nested builder
 * creates instances that carry arguments.
 */
package com.belveno.dev.mentallyapp.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RelaxFocusSettingsFragment_ extends RelaxFocusSettingsFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ so that the registration in init_ lands on this
        // fragment's own notifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view has been created yet or after onDestroyView has cleared it.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; otherwise the layout is inflated without attaching it,
        // so the container is not given the view twice.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_relax_focus_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the old view hierarchy be released, which is why
        // savePrefs checks the spinners for null.
        contentView_ = null;
        exerciseTimeSpinner = null;
        startupBreatheRate = null;
        container = null;
        mainRelativeLay = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment only now, once the content view can be searched.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        exerciseTimeSpinner = (Spinner) hasViews.internalFindViewById(R.id.exerciseTime);
        startupBreatheRate = (Spinner) hasViews.internalFindViewById(R.id.startupBreatheRate);
        container = hasViews.internalFindViewById(R.id.box1);
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        // initView runs after all four fields are assigned, because it uses mainRelativeLay and
        // both spinners.
        initView();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RelaxFocusSettingsFragment> {


        @Override
        public RelaxFocusSettingsFragment build() {
            // Builds the subclass, so the view binding above takes place, and passes the collected
            // arguments.
            RelaxFocusSettingsFragment_ fragment_ = new RelaxFocusSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
