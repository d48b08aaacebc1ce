/*
 * Subclass of StressCheckActivity that binds its view fields, click and switch listeners and the
 * "isStartForResult" extra at run time through the AndroidAnnotations notifier API, and supplies a
 * builder for launching the screen. onCreate registers the activity with its own notifier and
 * reads the extras, then sets the layout. Each setContentView call fires the notifier, which calls
 * onViewChanged. That method assigns the fields, attaches listeners and finally calls the
 * superclass init(). Extras are read again whenever setIntent replaces the intent.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.CircleProgressBar;
import com.belveno.dev.mentallyapp.view.RoundProgressBarView;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StressCheckActivity_
    extends StressCheckActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key for the launch flag in the intent extras: the builder's isStartForResult writes it and
     * injectExtras_ reads it back.
     */
    public final static String IS_START_FOR_RESULT_EXTRA = "isStartForResult";
    /**
     * Notifier owned by this activity; every setContentView overload fires it, so onViewChanged
     * runs once per content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, kept so it can be restored
        // below. While this activity's notifier is current, the registerOnViewChangedListener call
        // inside init_ attaches this activity to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so isStartForResult already holds the
        // intent's value while the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the earlier notifier back means listeners registered later by other objects do
        // not attach to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds the fields and calls init();
        // until this line the view fields are not bound.
        setContentView(R.layout.activity_stress_check);
    }

    /**
     * Unchecked cast: T is chosen by the caller, so a view of a different class under the same id
     * fails with ClassCastException at the caller's assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Registration must happen before setContentView, or the notification would find no listener
     * and onViewChanged would never run.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload forwards to the platform and then notifies, so setting the content view again
     * rebinds every field, reattaches listeners and calls init() again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static StressCheckActivity_.IntentBuilder_ intent(Context context) {
        return new StressCheckActivity_.IntentBuilder_(context);
    }

    public static StressCheckActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new StressCheckActivity_.IntentBuilder_(fragment);
    }

    public static StressCheckActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new StressCheckActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Each field receives whatever findViewById returns, so an id absent from the layout leaves
     * that field null, and listeners are attached only to views that were found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        progressBarView = ((RoundProgressBarView) hasViews.internalFindViewById(io.intercom.android.R.id.progressBar));
        playIcon = ((ImageView) hasViews.internalFindViewById(R.id.playIcon));
        stressSkin = ((ImageView) hasViews.internalFindViewById(R.id.stressSkin));
        playText = ((TextView) hasViews.internalFindViewById(R.id.playText));
        pBarValueText = ((TextView) hasViews.internalFindViewById(R.id.pBarValueText));
        pBarValueStatusText = ((TextView) hasViews.internalFindViewById(R.id.pBarValueStatusText));
        stressCheckBlock = ((ViewGroup) hasViews.internalFindViewById(R.id.stressCheckBlock));
        stressCheckResultBlock = ((ViewGroup) hasViews.internalFindViewById(R.id.stressCheckResultBlock));
        processingHolder = ((ViewGroup) hasViews.internalFindViewById(R.id.processingHolder));
        processingValueText = ((TextView) hasViews.internalFindViewById(R.id.processingValueText));
        saveButton = hasViews.internalFindViewById(R.id.save_menu_item);
        progressBar = ((CircleProgressBar) hasViews.internalFindViewById(R.id.stressProgress));
        surfaceStress = ((SurfaceView) hasViews.internalFindViewById(R.id.surfaceStress));
        stressCheckTextResult = ((TextView) hasViews.internalFindViewById(R.id.stresscheck_text_result));
        buttonTakeMeThere = ((TextView) hasViews.internalFindViewById(R.id.btn_take_me_there));
        graphContent = ((FrameLayout) hasViews.internalFindViewById(R.id.graphContent));
        tutorialSwitch = ((SwitchCompat) hasViews.internalFindViewById(R.id.tutorialSwitch));
        stressCheckHint = ((TextView) hasViews.internalFindViewById(R.id.stressCheckHint));
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        stress_pulse_img = ((ImageView) hasViews.internalFindViewById(R.id.stress_pulse_img));
        // The history and tutorial items are held only as locals because they are needed just to
        // attach click listeners.
        View view_history_menu_item = hasViews.internalFindViewById(R.id.history_menu_item);
        View view_tutorial_menu_item = hasViews.internalFindViewById(R.id.tutorial_menu_item);
        if (playIcon!= null) {
            playIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    playClicked();
                }

            }
            );
        }
        if (buttonTakeMeThere!= null) {
            buttonTakeMeThere.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    buttonTakeMeThereClicked();
                }

            }
            );
        }
        // The history item and the save button share bottomMenuClicked, which receives the clicked
        // view so it can tell them apart.
        if (view_history_menu_item!= null) {
            view_history_menu_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bottomMenuClicked(view);
                }

            }
            );
        }
        if (saveButton!= null) {
            saveButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bottomMenuClicked(view);
                }

            }
            );
        }
        if (view_tutorial_menu_item!= null) {
            view_tutorial_menu_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onTutorialItemClick();
                }

            }
            );
        }
        // Only the new checked state is forwarded; the CompoundButton argument is dropped.
        if (tutorialSwitch!= null) {
            tutorialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onTutorialSwitchCheckedChange(isChecked);
                }

            }
            );
        }
        // init() runs last, so it sees every field above already assigned and every listener
        // attached.
        init();
    }

    /**
     * The field is written only when the intent has an extras bundle that contains the key. An
     * intent without extras, or without this key, leaves isStartForResult at its current value.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IS_START_FOR_RESULT_EXTRA)) {
                isStartForResult = ((boolean) extras_.getBoolean(IS_START_FOR_RESULT_EXTRA));
            }
        }
    }

    /**
     * Re-reading extras here lets a replacement intent that carries the flag update
     * isStartForResult.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds the Intent for StressCheckActivity_ and remembers which fragment, if any, started it,
     * so the result can be routed back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<StressCheckActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StressCheckActivity_.class);
        }

        /**
         * The fragment's host activity serves as the context for building the intent.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), StressCheckActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), StressCheckActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launchers are tried in a fixed order: support fragment, then framework fragment, then an
         * Activity context. This sends onActivityResult to whoever built the intent. The support
         * fragment path does not pass lastOptions. A context that is not an Activity cannot
         * receive results, so it falls back to a plain startActivity and requestCode is ignored.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the flag under IS_START_FOR_RESULT_EXTRA and returns this builder so calls can be
         * chained.
         */
        public StressCheckActivity_.IntentBuilder_ isStartForResult(boolean isStartForResult) {
            return super.extra(IS_START_FOR_RESULT_EXTRA, isStartForResult);
        }

    }

}
