/*
 * Subclass of MeditationActivity that binds the meditation screen to its layout through
 * AndroidAnnotations and offers a fluent builder for launching it. During creation it registers
 * itself with its own OnViewChangedNotifier and inflates activity_meditation. The setContentView
 * override then fires the notifier, whose callback onViewChanged looks up each view by id, stores
 * it in the inherited fields, attaches click and checked-change listeners that forward to the
 * parent's handlers, and finally calls init(). The static intent methods return an IntentBuilder_
 * that decides how to start the activity from a Context, a platform Fragment or a support
 * Fragment.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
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

public final class MeditationActivity_ extends MeditationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onViewChanged is reached only through this object's notifyViewChanged
     * calls in the setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one, so the registration in init_ (and
        // any made while super.onCreate runs) lands on onViewChangedNotifier_; the returned
        // previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration must come before setContentView below; if it came later, the notify call
        // would find no listener, the fields would stay null and init() would never run.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here goes through the overridden setContentView, so views are bound and init()
        // is called before onCreate returns.
        setContentView(R.layout.activity_meditation);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification comes after super has inflated the content, so the lookups in onViewChanged
        // see the new hierarchy; each call to any of the three overloads re-runs the binding and
        // init().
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
     * Entry point for launching this screen, e.g. MeditationActivity_.intent(ctx).start() builds
     * an intent that targets MeditationActivity_ rather than the annotated parent class.
     */
    public static MeditationActivity_.IntentBuilder_ intent(Context context) {
        return new MeditationActivity_.IntentBuilder_(context);
    }

    /**
     * The fragment overloads record the fragment so that startForResult sends the launch through
     * that fragment.
     */
    public static MeditationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MeditationActivity_.IntentBuilder_(fragment);
    }

    public static MeditationActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MeditationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        totalExerciseTime = ((TextView) hasViews.internalFindViewById(R.id.totalExerciseTime));
        voiceGuided = ((Switch) hasViews.internalFindViewById(R.id.voiceGuided));
        soundGuided = ((Switch) hasViews.internalFindViewById(R.id.soundGuided));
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
        progressTiny = hasViews.internalFindViewById(R.id.progressTiny);
        progressBox = hasViews.internalFindViewById(R.id.progressBox);
        audioListBox = hasViews.internalFindViewById(R.id.audioListBox);
        messageListBox = hasViews.internalFindViewById(R.id.messageListBox);
        downloadBox = hasViews.internalFindViewById(R.id.downloadBox);
        message = ((TextView) hasViews.internalFindViewById(R.id.messageText));
        progressText = ((TextView) hasViews.internalFindViewById(R.id.progressText));
        progressTextTiny = ((TextView) hasViews.internalFindViewById(R.id.progressTextTiny));
        updateText = ((TextView) hasViews.internalFindViewById(R.id.updateText));
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        View view_downloadBtn = hasViews.internalFindViewById(R.id.downloadBtn);
        View view_closeBtn = hasViews.internalFindViewById(R.id.closeBtn);
        View view_checkUpdates = hasViews.internalFindViewById(R.id.checkUpdates);
        View view_history_menu_item = hasViews.internalFindViewById(R.id.history_menu_item);
        View view_tutorial_menu_item = hasViews.internalFindViewById(R.id.tutorial_menu_item);
        View view_settings_menu_item = hasViews.internalFindViewById(R.id.settings_menu_item);
        android.widget.CompoundButton compoundButton_beginnerIntro = ((android.widget.CompoundButton) hasViews.internalFindViewById(R.id.beginnerIntro));
        if (view_downloadBtn!= null) {
            view_downloadBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeditationActivity_.this.downloadButtonClicked();
                }

            }
            );
        }
        if (view_closeBtn!= null) {
            view_closeBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeditationActivity_.this.closeButtonClicked();
                }

            }
            );
        }
        if (view_checkUpdates!= null) {
            view_checkUpdates.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeditationActivity_.this.checkUpdatesClicked();
                }

            }
            );
        }
        // All three bottom menu items share one handler, which receives the clicked view to tell
        // them apart.
        if (view_history_menu_item!= null) {
            view_history_menu_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeditationActivity_.this.bottomMenuClicked(view);
                }

            }
            );
        }
        if (view_tutorial_menu_item!= null) {
            view_tutorial_menu_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeditationActivity_.this.bottomMenuClicked(view);
                }

            }
            );
        }
        if (view_settings_menu_item!= null) {
            view_settings_menu_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeditationActivity_.this.bottomMenuClicked(view);
                }

            }
            );
        }
        // Play, repeat, stop, next and previous all forward to mediaButtonClicked with the tapped
        // view; the button fields assigned above are reused here rather than looked up again.
        if (playButton!= null) {
            playButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeditationActivity_.this.mediaButtonClicked(view);
                }

            }
            );
        }
        if (repeatButton!= null) {
            repeatButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeditationActivity_.this.mediaButtonClicked(view);
                }

            }
            );
        }
        if (stopButton!= null) {
            stopButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeditationActivity_.this.mediaButtonClicked(view);
                }

            }
            );
        }
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeditationActivity_.this.mediaButtonClicked(view);
                }

            }
            );
        }
        if (prevButton!= null) {
            prevButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeditationActivity_.this.mediaButtonClicked(view);
                }

            }
            );
        }
        // Both guidance switches and the beginnerIntro toggle share stateChanged, which receives
        // the button and its new checked state.
        if (voiceGuided!= null) {
            voiceGuided.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                    MeditationActivity_.this.stateChanged(compoundButton, flag);
                }

            }
            );
        }
        if (soundGuided!= null) {
            soundGuided.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                    MeditationActivity_.this.stateChanged(compoundButton, flag);
                }

            }
            );
        }
        if (compoundButton_beginnerIntro!= null) {
            compoundButton_beginnerIntro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                    MeditationActivity_.this.stateChanged(compoundButton, flag);
                }

            }
            );
        }
        // init() runs last so every field and listener above is in place before it uses them.
        init();
    }

    /**
     * Builder returned by the intent factories; the two fragment fields are set by at most one
     * constructor and steer startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MeditationActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MeditationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The intent's context is the fragment's host activity, read at construction time.
            super(fragment.getActivity(), MeditationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MeditationActivity_.class);
            fragmentSupport_ = fragment;
        }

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
            // Wraps the builder's context (the host activity when built from a fragment) so
            // callers can chain further calls after the launch.
            return new PostActivityStarter(context);
        }

    }

}
