/*
 * Subclass of BreathingExerciseActivity that inflates the breathing-exercise layout, copies its
 * views into the parent's fields, and routes clicks and switch changes to the parent's handler
 * methods. During onCreate it makes its own OnViewChangedNotifier the current one, so the activity
 * registers itself as a listener. Each setContentView then fires onViewChanged, which binds the
 * views, attaches the listeners and finally calls init(). The nested IntentBuilder_ builds the
 * Intent for this class and starts it from a Context, a platform Fragment or a support Fragment,
 * so a result goes back to whichever one launched it.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BreathingExerciseActivity_ extends BreathingExerciseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. Only listeners registered while it was the current notifier, which
     * happens in onCreate, receive its onViewChanged calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one and keeps the old one. Without this swap,
        // the registration in init_ would land on whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registers before super.onCreate runs, so any setContentView reached from the parent's
        // onCreate already notifies this activity.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the previous notifier, so the swap lasts only for this activity's creation.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged through the overrides below. No field or
        // listener is bound before this call.
        setContentView(R.layout.activity_breathing_exercise);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects. If the layout view has another type,
        // a ClassCastException surfaces at the caller's assignment; an id missing from the layout
        // gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity with the notifier made current in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is attached, so onViewChanged finds the new views. All
        // three overloads do this, so replacing the content rebinds every field and listener.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching this screen. The Fragment overloads make startForResult go
     * through the fragment, so the fragment receives the result.
     */
    public static BreathingExerciseActivity_.IntentBuilder_ intent(Context context) {
        return new BreathingExerciseActivity_.IntentBuilder_(context);
    }

    public static BreathingExerciseActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BreathingExerciseActivity_.IntentBuilder_(fragment);
    }

    public static BreathingExerciseActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new BreathingExerciseActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No explicit cast here: the generic return takes its type from the declared type of the
        // actionBar field.
        actionBar = hasViews.internalFindViewById(R.id.actionBar);
        mainRelativeLay = ((View) hasViews.internalFindViewById(R.id.mainRelativeLay));
        totalExerciseTime = ((TextView) hasViews.internalFindViewById(R.id.totalExerciseTime));
        voiceGuided = ((Switch) hasViews.internalFindViewById(R.id.voiceGuided));
        soundGuided = ((Switch) hasViews.internalFindViewById(R.id.soundGuided));
        beginnerIntro = ((Switch) hasViews.internalFindViewById(R.id.beginnerIntro));
        repeatButton = ((ImageView) hasViews.internalFindViewById(R.id.repeatButton));
        prevButton = ((ImageView) hasViews.internalFindViewById(R.id.prevButton));
        stopButton = ((ImageView) hasViews.internalFindViewById(R.id.stopButton));
        playButton = ((ImageView) hasViews.internalFindViewById(R.id.playButton));
        nextButton = ((ImageView) hasViews.internalFindViewById(R.id.nextButton));
        currentSoundTime = ((TextView) hasViews.internalFindViewById(R.id.currentSoundTime));
        currentSoundName = ((TextView) hasViews.internalFindViewById(R.id.currentSoundName));
        totalSoundTime = ((TextView) hasViews.internalFindViewById(R.id.totalSoundTime));
        soundProgress = ((SeekBar) hasViews.internalFindViewById(R.id.soundProgress));
        audioList = ((ListView) hasViews.internalFindViewById(R.id.audioList));
        // These five are assigned without a cast, so their types come from the parent's field
        // declarations.
        progressTiny = hasViews.internalFindViewById(R.id.progressTiny);
        progressBox = hasViews.internalFindViewById(R.id.progressBox);
        audioListBox = hasViews.internalFindViewById(R.id.audioListBox);
        messageListBox = hasViews.internalFindViewById(R.id.messageListBox);
        downloadBox = hasViews.internalFindViewById(R.id.downloadBox);
        message = ((TextView) hasViews.internalFindViewById(R.id.messageText));
        progressText = ((TextView) hasViews.internalFindViewById(R.id.progressText));
        progressTextTiny = ((TextView) hasViews.internalFindViewById(R.id.progressTextTiny));
        updateText = ((TextView) hasViews.internalFindViewById(R.id.updateText));
        // These clickable views are only needed to attach listeners and are not kept in fields.
        View view_downloadBtn = hasViews.internalFindViewById(R.id.downloadBtn);
        View view_closeBtn = hasViews.internalFindViewById(R.id.closeBtn);
        View view_checkUpdates = hasViews.internalFindViewById(R.id.checkUpdates);
        View view_history_menu_item = hasViews.internalFindViewById(R.id.history_menu_item);
        View view_tutorial_menu_item = hasViews.internalFindViewById(R.id.tutorial_menu_item);
        View view_settings_menu_item = hasViews.internalFindViewById(R.id.settings_menu_item);
        // Each listener is attached only if its view exists in the inflated layout. An absent id
        // simply leaves that action unwired, with no error.
        if (view_downloadBtn!= (null)) {
            view_downloadBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BreathingExerciseActivity_.this.downloadButtonClicked();
                }

            }
            );
        }
        if (view_closeBtn!= (null)) {
            view_closeBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BreathingExerciseActivity_.this.closeButtonClicked();
                }

            }
            );
        }
        if (view_checkUpdates!= (null)) {
            view_checkUpdates.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BreathingExerciseActivity_.this.checkUpdatesClicked();
                }

            }
            );
        }
        // The three bottom menu items share one handler, which receives the clicked view so it can
        // tell them apart.
        if (view_history_menu_item!= (null)) {
            view_history_menu_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BreathingExerciseActivity_.this.bottomMenuClicked(view);
                }

            }
            );
        }
        if (view_tutorial_menu_item!= (null)) {
            view_tutorial_menu_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BreathingExerciseActivity_.this.bottomMenuClicked(view);
                }

            }
            );
        }
        if (view_settings_menu_item!= (null)) {
            view_settings_menu_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BreathingExerciseActivity_.this.bottomMenuClicked(view);
                }

            }
            );
        }
        // All five media controls forward to mediaButtonClicked with the tapped view, so that
        // method has to dispatch on the view or its id.
        if (playButton!= (null)) {
            playButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BreathingExerciseActivity_.this.mediaButtonClicked(view);
                }

            }
            );
        }
        if (repeatButton!= (null)) {
            repeatButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BreathingExerciseActivity_.this.mediaButtonClicked(view);
                }

            }
            );
        }
        if (stopButton!= (null)) {
            stopButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BreathingExerciseActivity_.this.mediaButtonClicked(view);
                }

            }
            );
        }
        if (nextButton!= (null)) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BreathingExerciseActivity_.this.mediaButtonClicked(view);
                }

            }
            );
        }
        if (prevButton!= (null)) {
            prevButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BreathingExerciseActivity_.this.mediaButtonClicked(view);
                }

            }
            );
        }
        // The three switches share stateChanged, which receives the switch and its new checked
        // state. The listener also fires when code calls setChecked with a different value.
        if (voiceGuided!= (null)) {
            voiceGuided.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton param0, boolean param1) {
                    BreathingExerciseActivity_.this.stateChanged(param0, param1);
                }

            }
            );
        }
        if (soundGuided!= (null)) {
            soundGuided.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton param0, boolean param1) {
                    BreathingExerciseActivity_.this.stateChanged(param0, param1);
                }

            }
            );
        }
        if (beginnerIntro!= (null)) {
            beginnerIntro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton param0, boolean param1) {
                    BreathingExerciseActivity_.this.stateChanged(param0, param1);
                }

            }
            );
        }
        // Runs last, after every field and listener is set, so init() can rely on the bound views.
        init();
    }

    /**
     * Builds the launch Intent for this class. The context, intent and lastOptions fields come
     * from ActivityIntentBuilder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BreathingExerciseActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on which constructor was used. They decide who
         * starts the activity for a result.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BreathingExerciseActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the context. getActivity returns null if the
            // fragment is not attached.
            super(fragment.getActivity(), BreathingExerciseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BreathingExerciseActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then platform fragment, then an Activity context,
            // then any other Context. The support-fragment call does not pass lastOptions.
            if (fragmentSupport_!= (null)) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= (null)) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // The result comes back to this Activity's onActivityResult with the given
                        // requestCode.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the activity is
                        // started normally and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a PostActivityStarter tied to the same context, for follow-up calls after
            // the start.
            return new PostActivityStarter(context);
        }

    }
}
