/*
 * Subclass that wires TutorialsActivity to its layout and clicks. onCreate registers it with a
 * view-change notifier and then inflates the layout. That fires onViewChanged, which binds the
 * action bar, root and tutorial entries, attaches itemClicked to the three clickable entries and
 * calls init. It reads no extras and sets no window flags. IntentBuilder_ launches the screen from
 * a context or fragment.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialsActivity_ extends TutorialsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds only this activity's listener, notified after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ lands here, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here leads through onViewChanged to init within onCreate.
        setContentView(R.layout.activity_tutorials);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Only registers the listener; this screen has no extras to inject.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so replacing the content rebinds the fields and runs init again.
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

    public static TutorialsActivity_.IntentBuilder_ intent(Context context) {
        return new TutorialsActivity_.IntentBuilder_(context);
    }

    public static TutorialsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TutorialsActivity_.IntentBuilder_(fragment);
    }

    public static TutorialsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TutorialsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        // A missing id leaves its field null; init uses mainRelativeLay without a check when a
        // language is stored.
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        breatheTutorial = hasViews.internalFindViewById(R.id.breatheTutorial);
        meditationTutorial = hasViews.internalFindViewById(R.id.meditationTutorial);
        // The About entry gets a click listener but is not kept in a field.
        View view_aboutThisAppTutorial = hasViews.internalFindViewById(R.id.aboutThisAppTutorial);
        if (view_aboutThisAppTutorial!= null) {
            view_aboutThisAppTutorial.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    itemClicked(view);
                }

            }
            );
        }
        // Uses the freshly bound fields, so a null entry simply gets no listener.
        if (breatheTutorial!= null) {
            breatheTutorial.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    itemClicked(view);
                }

            }
            );
        }
        if (meditationTutorial!= null) {
            meditationTutorial.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    itemClicked(view);
                }

            }
            );
        }
        // Runs after all binding, so the locale and action bar setup see bound views.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TutorialsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the context; the fragment is kept so a result returns to
            // it.
            super(fragment.getActivity(), TutorialsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TutorialsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same order as TutorialActivity_: support fragment, then platform fragment, then
            // activity, then a plain start.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an activity starts the screen without a result;
                        // requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
