/*
 * Wires SettingsActivity at run time. onCreate registers this object as a view-changed listener on
 * its own notifier and then sets the layout, and each setContentView overload fires that notifier.
 * The listener binds the action bar and the main layout, attaches click listeners to the profile,
 * account and preferences rows, all routed to itemClicked, and calls init() last. The static
 * intent(...) methods return a builder that starts this subclass from a Context, a framework
 * Fragment or a support Fragment.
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

/**
 * Generated companion that binds views, wires the three item clicks and then calls init().
 */
public final class SettingsActivity_
    extends SettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; the setContentView overloads use it to reach onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the static current one while super.onCreate runs, so
        // registration goes to it, then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the setup above is what triggers view binding and init().
        setContentView(R.layout.activity_settings);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the expected type at the call site decides T, so a mismatch surfaces
        // there as ClassCastException.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made this
        // instance's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so replacing the content binds the views again, reattaches the
        // clicks and reruns init().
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

    public static SettingsActivity_.IntentBuilder_ intent(Context context) {
        return new SettingsActivity_.IntentBuilder_(context);
    }

    public static SettingsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SettingsActivity_.IntentBuilder_(fragment);
    }

    public static SettingsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SettingsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        // The rows are only local: just their click listeners are kept, and a row absent from the
        // layout gets no listener.
        View view_profile_item = hasViews.internalFindViewById(R.id.profile_item);
        View view_account_item = hasViews.internalFindViewById(R.id.account_item);
        View view_preferences_item = hasViews.internalFindViewById(R.id.preferences_item);
        if (view_profile_item!= null) {
            view_profile_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The row itself is passed on, so itemClicked can switch on its id.
                    itemClicked(view);
                }

            }
            );
        }
        if (view_account_item!= null) {
            view_account_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    itemClicked(view);
                }

            }
            );
        }
        if (view_preferences_item!= null) {
            view_preferences_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    itemClicked(view);
                }

            }
            );
        }
        // Runs after every field and listener is in place, since init() sets the layout direction
        // on mainRelativeLay.
        init();
    }

    /**
     * Builder with no extras of its own; start or startForResult only choose how the activity is
     * launched.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity becomes the Context of the Intent.
            super(fragment.getActivity(), SettingsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, so the result comes back
            // to that fragment; from an Activity the result returns to it, and any other Context
            // starts the screen without a result.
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
