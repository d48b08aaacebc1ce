/*
 * Subclass that binds RemindersSettingsFragment's views, wires its clicks and runs its after-view
 * setup. A per-instance notifier is registered during onCreate and fired from onViewCreated.
 * onViewChanged then finds the five views, attaches click listeners and calls initView.
 * onDestroyView clears the view fields, and the nested builder creates instances carrying fragment
 * arguments.
 */
package com.belveno.dev.mentallyapp.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RemindersSettingsFragment_ extends RemindersSettingsFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers with it, then restores the
        // previous one so other registrations go where they did before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView or after onDestroyView, so lookups in onViewChanged
        // would then leave fields null.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass view if there is one; otherwise inflates the reminders layout
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_reminders_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All bound views are dropped with the view hierarchy; they are found again the next time
        // onViewChanged runs.
        contentView_ = null;
        buttonReminderBreathing = null;
        buttonReminderMeditation = null;
        buttonReminderRelax = null;
        buttonReminderFocus = null;
        mainRelativeLay = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        buttonReminderBreathing = hasViews.internalFindViewById(R.id.buttonReminderBreathing);
        buttonReminderMeditation = hasViews.internalFindViewById(R.id.buttonReminderMeditation);
        buttonReminderRelax = hasViews.internalFindViewById(R.id.buttonReminderRelax);
        buttonReminderFocus = hasViews.internalFindViewById(R.id.buttonReminderFocus);
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        // Each reminder button gets a listener that passes the tapped view to
        // buttonReminderClicked, where its id picks the reminder group. A button missing from the
        // layout is skipped rather than raising an error.
        if (buttonReminderBreathing != null) {
            buttonReminderBreathing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RemindersSettingsFragment_.this.buttonReminderClicked(view);
                }
            });
        }
        if (buttonReminderMeditation != null) {
            buttonReminderMeditation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RemindersSettingsFragment_.this.buttonReminderClicked(view);
                }
            });
        }
        if (buttonReminderRelax != null) {
            buttonReminderRelax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RemindersSettingsFragment_.this.buttonReminderClicked(view);
                }
            });
        }
        if (buttonReminderFocus != null) {
            buttonReminderFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RemindersSettingsFragment_.this.buttonReminderClicked(view);
                }
            });
        }
        // Called last, after every field is bound, because initView changes the visibility of all
        // four buttons and the direction of mainRelativeLay.
        initView();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RemindersSettingsFragment> {


        @Override
        public RemindersSettingsFragment build() {
            // Returns the subclass so the click wiring and view binding above take effect, with
            // the builder's arguments attached.
            RemindersSettingsFragment_ fragment_ = new RemindersSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
