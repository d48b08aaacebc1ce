/*
 * Binds HealthActivity's view fields each time a layout is set, and provides intent builders that
 * start the activity. onCreate makes this instance's OnViewChangedNotifier the current one while
 * init_ registers the activity as a listener, then restores the previous notifier, so the
 * registration lands on this instance's own notifier. Each setContentView override then fires that
 * notifier, which calls onViewChanged. onViewChanged looks up the views, attaches the switch click
 * handler and runs init(). The static intent methods return an IntentBuilder_ that can start the
 * activity from a context, a platform fragment or a support fragment.
 */
package com.belveno.dev.mentallyapp.googlefit;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.SimpleActionBar_1;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated companion of HealthActivity that binds the views and the switch click and calls init()
 * once the layout is set.
 */
public final class HealthActivity_
    extends HealthActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the override below, which binds the views and calls
        // init().
        setContentView(R.layout.activity_health);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: T comes from what the caller assigns to, so a view of the wrong
        // type fails with ClassCastException at the caller, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after super.setContentView lets findViewById see the new hierarchy. A
        // second call binds the fields again and runs init() again.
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

    public static HealthActivity_.IntentBuilder_ intent(Context context) {
        return new HealthActivity_.IntentBuilder_(context);
    }

    public static HealthActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new HealthActivity_.IntentBuilder_(fragment);
    }

    public static HealthActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new HealthActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. Only dataSyncSwitch is null-checked
        // before use.
        actionBar = ((SimpleActionBar_1) hasViews.internalFindViewById(R.id.actionBar));
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        dataSyncSwitch = ((Switch) hasViews.internalFindViewById(R.id.dataSyncSwitch));
        if (dataSyncSwitch!= null) {
            dataSyncSwitch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthActivity_.this.dataSyncClicked();
                }

            }
            );
        }
        // Runs after every field is assigned, and again on every later view change.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HealthActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HealthActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment should be
            // attached to an activity when this runs.
            super(fragment.getActivity(), HealthActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HealthActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is tried first, then a platform fragment, then the context. When
            // a fragment was given, the result is delivered to that fragment rather than to its
            // activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
