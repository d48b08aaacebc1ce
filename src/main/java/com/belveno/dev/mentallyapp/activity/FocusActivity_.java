/*
 * Binds the shared biofeedback layout to FocusActivity through a subclass that uses the
 * AndroidAnnotations view-change notifier. In onCreate it inflates activity_biofeedback, copies
 * the layout's views into the base class's fields, wires the play, time, bottom-menu and tutorial
 * controls to their handlers, and then calls init(). Every setContentView overload fires the
 * notifier, so onViewChanged runs again on each content change and rebinds all the fields. The
 * nested IntentBuilder_ targets this class and chooses how to start it from the fragment or
 * context it was given.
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

public final class FocusActivity_
    extends FocusActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Private to this activity; it is the static current notifier only while init_ and
     * super.onCreate run, which is when this activity registers as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The prior notifier is saved so it can be restored after super.onCreate. init_ must run
        // after this swap, because registration goes to whichever notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating fires onViewChanged. Every field it assigns stays null until a setContentView
        // call, so code that runs before this point cannot rely on those fields.
        setContentView(R.layout.activity_biofeedback);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's target type: a view of a different class throws
        // ClassCastException at the assignment, and an id that is not present yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each overload keeps the fields matched to the current content; if a view
        // is missing from the new content, its field becomes null.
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

    public static FocusActivity_.IntentBuilder_ intent(Context context) {
        return new FocusActivity_.IntentBuilder_(context);
    }

    public static FocusActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FocusActivity_.IntentBuilder_(fragment);
    }

    public static FocusActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FocusActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the declared type of its field, so a layout whose view of that id
        // has another class fails here. An absent id only leaves the field null.
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        paceCount = ((TextView) hasViews.internalFindViewById(R.id.paceCnt));
        playText = ((TextView) hasViews.internalFindViewById(R.id.playText));
        playTime = ((TextView) hasViews.internalFindViewById(R.id.playTime));
        playIcon = ((ImageView) hasViews.internalFindViewById(R.id.playIcon));
        startBlock = hasViews.internalFindViewById(R.id.startBlock);
        progressBlock = hasViews.internalFindViewById(R.id.progressBlock);
        resultBlock = hasViews.internalFindViewById(R.id.resultBlock);
        resultRelaxBlock = hasViews.internalFindViewById(R.id.resultRelaxBlock);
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
        // These controls are looked up only to attach listeners and are not kept in fields.
        View view_playbtnHolder = hasViews.internalFindViewById(R.id.playbtnHolder);
        View view_minusBtn = hasViews.internalFindViewById(R.id.minusBtn);
        View view_plusBtn = hasViews.internalFindViewById(R.id.plusBtn);
        View view_history_menu_item = hasViews.internalFindViewById(R.id.history_menu_item);
        View view_settings_menu_item = hasViews.internalFindViewById(R.id.settings_menu_item);
        View view_tutorial_menu_item = hasViews.internalFindViewById(R.id.tutorial_menu_item);
        // Each listener is attached only when its view exists, so a layout without one of these
        // controls binds without error.
        if (view_playbtnHolder!= null) {
            view_playbtnHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FocusActivity_.this.playClicked();
                }
            });
        }
        if (view_minusBtn!= null) {
            view_minusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Minus and plus share a single handler, which receives the clicked view as
                    // its argument to tell the two buttons apart.
                    FocusActivity_.this.timeValueIncDecClicked(view);
                }
            });
        }
        if (view_plusBtn!= null) {
            view_plusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FocusActivity_.this.timeValueIncDecClicked(view);
                }
            });
        }
        if (view_history_menu_item!= null) {
            view_history_menu_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // History and settings likewise share bottomMenuClicked and pass the clicked
                    // view so the two items can be told apart.
                    FocusActivity_.this.bottomMenuClicked(view);
                }
            });
        }
        if (view_settings_menu_item!= null) {
            view_settings_menu_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FocusActivity_.this.bottomMenuClicked(view);
                }
            });
        }
        if (view_tutorial_menu_item!= null) {
            view_tutorial_menu_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FocusActivity_.this.onTutorialItemClick();
                }
            });
        }
        // Unlike the buttons, the switch is tested through its field, which was assigned above,
        // and it forwards only the new checked state.
        if (tutorialSwitch!= null) {
            tutorialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    FocusActivity_.this.onTutorialSwitchCheckedChange(b);
                }
            });
        }
        // init() runs last, once every field and listener is in place.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FocusActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, FocusActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FocusActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FocusActivity_.class);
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
            return new PostActivityStarter(context);
        }

    }

}
