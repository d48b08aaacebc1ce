/*
 * Binds the views of the biofeedback layout into the fields RelaxActivity declares, attaches its
 * click and switch handlers, and offers an intent builder for starting the screen. onCreate makes
 * this instance's notifier the current one while init_ registers the activity as its listener and
 * super.onCreate runs. It then restores the previous notifier. The later setContentView call fires
 * notifyViewChanged, which runs onViewChanged: fields are filled first, listeners are attached
 * next, and init() is called last so it sees every bound view.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.CircleProgressBar;
import com.belveno.dev.mentallyapp.view.PaceView;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RelaxActivity_ extends RelaxActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that each setContentView overload calls, so any change of content
     * rebinds the views through onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the shared current notifier and returns the old one. The
        // registration in init_ reaches this instance's notifier only because the swap happens
        // first. Restoring the old one after super.onCreate leaves the shared notifier as it was
        // before this activity was created.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored still reaches onViewChanged, because
        // the listener was registered on this instance's own notifier.
        setContentView(R.layout.activity_biofeedback);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the type the caller asks for, so a wrong type only fails with
        // ClassCastException at the assignment in onViewChanged. An id that is not in the layout
        // yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the super call makes the lookups run against the content just set; the
        // two overloads below follow the same order.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each static entry point returns a builder whose launch target depends on which of the three
     * sources created it; see startForResult.
     */
    public static RelaxActivity_.IntentBuilder_ intent(Context context) {
        return new RelaxActivity_.IntentBuilder_(context);
    }

    public static RelaxActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RelaxActivity_.IntentBuilder_(fragment);
    }

    public static RelaxActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RelaxActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned without null checks, so an id missing from the layout leaves its
        // field null. Only the views that get listeners below are guarded.
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        paceCount = ((TextView) hasViews.internalFindViewById(R.id.paceCnt));
        playText = ((TextView) hasViews.internalFindViewById(R.id.playText));
        playTime = ((TextView) hasViews.internalFindViewById(R.id.playTime));
        playIcon = ((ImageView) hasViews.internalFindViewById(R.id.playIcon));
        startBlock = (hasViews.internalFindViewById(R.id.startBlock));
        progressBlock = (hasViews.internalFindViewById(R.id.progressBlock));
        resultBlock = (hasViews.internalFindViewById(R.id.resultBlock));
        resultRelaxBlock = (hasViews.internalFindViewById(R.id.resultRelaxBlock));
        focusLvlText = ((TextView) hasViews.internalFindViewById(R.id.focusLvl));
        focus_perc_left_text = ((TextView) hasViews.internalFindViewById(R.id.focus_perc_left));
        focus_perc_right_text = ((TextView) hasViews.internalFindViewById(R.id.focus_perc_right));
        relaxLvlText = ((TextView) hasViews.internalFindViewById(R.id.relaxLvl));
        stress_perc_right_text = ((TextView) hasViews.internalFindViewById(R.id.stress_perc_right));
        stress_perc_left_text = ((TextView) hasViews.internalFindViewById(R.id.stress_perc_left));
        relaxtStateText = ((TextView) hasViews.internalFindViewById(R.id.relaxStateText));
        focusStateText = ((TextView) hasViews.internalFindViewById(R.id.focusStateText));
        focusSeekBar = ((SeekBar) hasViews.internalFindViewById(R.id.focusLevelProgress));
        relaxSeekBar = ((SeekBar) hasViews.internalFindViewById(R.id.relaxLevelProgress));
        acquiringdata_circle = ((ImageView) hasViews.internalFindViewById(R.id.acquiringdata_circle));
        measureProgressBar = ((CircleProgressBar) hasViews.internalFindViewById(R.id.measureProgressBar));
        surfaceView = ((SurfaceView) hasViews.internalFindViewById(R.id.surfaceView));
        heartRate = ((TextView) hasViews.internalFindViewById(R.id.hr));
        pointsValueText = ((TextView) hasViews.internalFindViewById(R.id.points));
        progressText = ((TextView) hasViews.internalFindViewById(R.id.progressText));
        graphContent = ((FrameLayout) hasViews.internalFindViewById(R.id.graphContent));
        paceView = ((PaceView) hasViews.internalFindViewById(R.id.paceView));
        biofeedbackHint = ((TextView) hasViews.internalFindViewById(R.id.biofeedback_hint));
        tutorialSwitch = ((SwitchCompat) hasViews.internalFindViewById(R.id.tutorialSwitch));
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        surface_lay = hasViews.internalFindViewById(R.id.surface_lay);
        // These six views are used only to attach listeners and are not kept in fields.
        View view_playbtnHolder_ = hasViews.internalFindViewById(R.id.playbtnHolder);
        View view_minus_btn_ = hasViews.internalFindViewById(R.id.minusBtn);
        View view_plus_btn_ = hasViews.internalFindViewById(R.id.plusBtn);
        View view_history_menu_item_ = hasViews.internalFindViewById(R.id.history_menu_item);
        View view_settings_menu_item_ = hasViews.internalFindViewById(R.id.settings_menu_item);
        View view_tutorial_menu_item_ = hasViews.internalFindViewById(R.id.tutorial_menu_item);
        // A view missing from the layout gets no handler instead of causing a failure.
        if (view_playbtnHolder_ != null) {
            view_playbtnHolder_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playClicked();
                }
            });
        }
        if (view_minus_btn_ != null) {
            view_minus_btn_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Minus and plus share one handler and pass the clicked view on; that view is
                    // the only argument that differs between the two calls.
                    timeValueIncDecClicked(view);
                }
            });
        }
        if (view_plus_btn_ != null) {
            view_plus_btn_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timeValueIncDecClicked(view);
                }
            });
        }
        if (view_history_menu_item_ != null) {
            view_history_menu_item_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // History and settings items likewise share bottomMenuClicked, each passing
                    // the clicked view.
                    bottomMenuClicked(view);
                }
            });
        }
        if (view_settings_menu_item_ != null) {
            view_settings_menu_item_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomMenuClicked(view);
                }
            });
        }
        if (view_tutorial_menu_item_ != null) {
            view_tutorial_menu_item_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTutorialItemClick();
                }
            });
        }
        if (tutorialSwitch != null) {
            tutorialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only the new checked state is forwarded; the CompoundButton itself is
                    // dropped.
                    onTutorialSwitchCheckedChange(b);
                }
            });
        }
        // init() runs after every field and listener is set; calling it earlier would see null
        // fields.
        init();
    }

    /**
     * Builder targeting RelaxActivity_.class. At most one of the two fragment fields is set, by
     * whichever constructor was used, and both stay null for the Context constructor.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<RelaxActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RelaxActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RelaxActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RelaxActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, then platform fragment, then the context. The
            // support-fragment path is the only one that does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Only an Activity can receive a result, so any other Context falls back to a
                    // plain start and requestCode is dropped.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context, even when a fragment launched the
            // activity.
            return new PostActivityStarter(context);
        }

    }

}
