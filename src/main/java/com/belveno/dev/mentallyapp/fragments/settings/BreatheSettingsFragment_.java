/*
 * Binds BreatheSettingsFragment's view fields to the layout and routes button and switch events to
 * its handlers. onCreate puts this fragment's notifier in place around the parent's onCreate, so
 * the registration in init_ attaches to it. After onViewCreated, that notifier calls
 * onViewChanged, which looks up each view by id, attaches listeners and finally calls initView.
 * onDestroyView nulls every view field so no views are held after the layout is torn down.
 * FragmentBuilder_ creates instances that carry arguments.
 */
package com.belveno.dev.mentallyapp.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BreatheSettingsFragment_ extends BreatheSettingsFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current, so this one is
        // swapped in for init_ and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups at those times give
        // null views.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the annotated layout only when the parent supplied no view of its own.
            contentView_ = inflater.inflate(R.layout.fragment_breathe_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields means any handler running after the view is destroyed finds null
        // views.
        contentView_ = null;
        container = null;
        guidedSound = null;
        guidedVoice = null;
        exerciseTime = null;
        repeatButton = null;
        prevButton = null;
        stopButton = null;
        playButton = null;
        nextButton = null;
        currentSoundTime = null;
        currentSoundName = null;
        totalSoundTime = null;
        soundProgress = null;
        beginnerIntro = null;
        audioList = null;
        messageListBox = null;
        mainRelativeLay = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, the point where views get bound and initView runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BreatheSettingsFragment_.FragmentBuilder_ builder() {
        return new BreatheSettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        container = hasViews.internalFindViewById(R.id.box1);
        guidedSound = ((Spinner) hasViews.internalFindViewById(R.id.guidedSound));
        guidedVoice = ((Spinner) hasViews.internalFindViewById(R.id.guidedVoice));
        exerciseTime = ((Spinner) hasViews.internalFindViewById(R.id.exerciseTime));
        repeatButton = ((ImageView) hasViews.internalFindViewById(R.id.repeatButton));
        prevButton = ((ImageView) hasViews.internalFindViewById(R.id.prevButton));
        stopButton = ((ImageView) hasViews.internalFindViewById(R.id.stopButton));
        playButton = ((ImageView) hasViews.internalFindViewById(R.id.playButton));
        nextButton = ((ImageView) hasViews.internalFindViewById(R.id.nextButton));
        currentSoundTime = ((TextView) hasViews.internalFindViewById(R.id.currentSoundTime));
        currentSoundName = ((TextView) hasViews.internalFindViewById(R.id.currentSoundName));
        totalSoundTime = ((TextView) hasViews.internalFindViewById(R.id.totalSoundTime));
        soundProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.soundProgress));
        beginnerIntro = ((Switch) hasViews.internalFindViewById(R.id.beginnerIntro));
        audioList = ((ListView) hasViews.internalFindViewById(R.id.audioList));
        messageListBox = hasViews.internalFindViewById(R.id.messageListBox);
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);

        // Each listener is attached only if the layout actually contains that view.
        if (playButton != null) {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BreatheSettingsFragment_.this.mediaButtonClicked(view);
                }
            });
        }

        if (repeatButton != null) {
            repeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BreatheSettingsFragment_.this.mediaButtonClicked(view);
                }
            });
        }

        if (stopButton != null) {
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BreatheSettingsFragment_.this.mediaButtonClicked(view);
                }
            });
        }

        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BreatheSettingsFragment_.this.mediaButtonClicked(view);
                }
            });
        }

        if (prevButton != null) {
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BreatheSettingsFragment_.this.mediaButtonClicked(view);
                }
            });
        }

        // This listener is attached before initView runs. initValues calling setChecked with a
        // stored value that differs from the switch fires beginnerIntroChanged, which reloads the
        // list a second time.
        if (beginnerIntro != null) {
            beginnerIntro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    BreatheSettingsFragment_.this.beginnerIntroChanged(compoundButton, b);
                }
            });
        }
        // Runs last so initView sees every field bound and every listener in place.
        initView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<BreatheSettingsFragment_.FragmentBuilder_, BreatheSettingsFragment> {

        @Override
        public BreatheSettingsFragment build() {
            // Always returns this subclass, so view binding and listener wiring apply to the new
            // fragment.
            BreatheSettingsFragment_ fragment_ = new BreatheSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
