/*
 * Subclass that wires TutorialActivity to its layout, extras and click handler. onCreate registers
 * it with a view-change notifier, sets full-screen window flags and injects extras, then inflates
 * the layout. Each setContentView call fires onViewChanged, which binds the view fields, attaches
 * the Got it listener and calls init, so init runs inside onCreate. IntentBuilder_ launches the
 * screen with typed extras under the same keys that injectExtras_ reads.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.DotIndicatorView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialActivity_ extends TutorialActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys must match the ones read in injectExtras_ and written by IntentBuilder_.
     */
    public static final String SHOW_FIRST_SLIDE_EXTRA = "showFirstSlide";
    public static final String TUTORIAL_TYPE_EXTRA = "tutorialType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while listeners register in init_ and
        // super.onCreate, then restores the previous one, so registrations land only here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate; inflating fires onViewChanged, which leads to init and
        // initAdapter.
        setContentView(R.layout.activity_all_tutorials);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Window flags are set before any content is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Extras are read before the layout is set, so initAdapter already sees tutorialType.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so replacing the content rebinds the fields and
        // runs init again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; the base class null-checks only
        // indicatorView.
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        indicatorView = ((DotIndicatorView) hasViews.internalFindViewById(R.id.dot_indicator));
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        View view_gotItButton = hasViews.internalFindViewById(R.id.gotItButton);
        // The button is wired only if the layout contains it.
        if (view_gotItButton!= null) {
            view_gotItButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    gotItClicked();
                }

            }
            );
        }
        // Called last, so init and initAdapter see every bound field.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing bundle or key leaves the field at its current value, false or 0 on a fresh
        // instance.
        if (extras_!= null) {
            if (extras_.containsKey("showFirstSlide")) {
                showFirstSlide = extras_.getBoolean("showFirstSlide");
            }
            if (extras_.containsKey("tutorialType")) {
                tutorialType = extras_.getInt("tutorialType");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields are refreshed; pages already built by initAdapter are not rebuilt here.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TutorialActivity_.class);
        }

        /**
         * The fragment's activity is the context; the fragment is kept so a result goes back to
         * it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TutorialActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TutorialActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then activity
            // context, then any other context.
            if (fragmentSupport_!= null) {
                // This path does not pass lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an activity cannot receive a result, so
                        // requestCode is not used here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the same key that injectExtras_ checks.
         */
        public IntentBuilder_ showFirstSlide(boolean showFirstSlide) {
            return super.extra("showFirstSlide", showFirstSlide);
        }

        public IntentBuilder_ tutorialType(int tutorialType) {
            return super.extra("tutorialType", tutorialType);
        }

    }

}
