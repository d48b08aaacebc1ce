/*
 * Subclass of PreferencesActivity that inflates its layout, binds the parent's view fields and
 * click handlers, and offers intent builders for starting it. onCreate makes this instance's
 * notifier the current one, registers the activity as its listener, runs the parent's onCreate,
 * restores the earlier notifier, and then sets the layout. Each setContentView override notifies
 * the listener, so onViewChanged looks views up by id, assigns fields, attaches click listeners
 * and calls init() last. IntentBuilder_ remembers a fragment when built from one, so a
 * started-for-result activity reports back to that fragment.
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

public final class PreferencesActivity_ extends PreferencesActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; the activity registers on it in init_ only because onCreate has made
     * it the current notifier at that moment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier and returns the one it displaced, so
        // the registration in init_ lands here; the old one is put back after super.onCreate so
        // registrations made later go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the override below triggers onViewChanged and thus
        // init(), so init() only ever sees an inflated layout.
        setContentView(R.layout.activity_preferences);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type is not verified here, so a mismatch shows up as
        // a ClassCastException at the assignment, and a missing id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whatever notifier is current, which is onViewChangedNotifier_ only because
        // onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super so the views exist when onViewChanged looks them up; every call
        // re-runs the bindings and init() again.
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
     * Starting point for launching this screen, for example intent(ctx).start() or
     * intent(ctx).startForResult(code).
     */
    public static PreferencesActivity_.IntentBuilder_ intent(Context context) {
        return new PreferencesActivity_.IntentBuilder_(context);
    }

    public static PreferencesActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PreferencesActivity_.IntentBuilder_(fragment);
    }

    public static PreferencesActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PreferencesActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Assigns the parent's view fields from the current layout and wires taps to the parent's
     * handlers; any lookup returns null when the layout lacks that id.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        mainRelativeLay = ((View) hasViews.internalFindViewById(R.id.mainRelativeLay));
        relax_settings_item = ((View) hasViews.internalFindViewById(R.id.relax_settings_item));
        focus_settings_item = ((View) hasViews.internalFindViewById(R.id.focus_settings_item));
        breathe_settings_item = ((View) hasViews.internalFindViewById(R.id.breathe_settings_item));
        meditation_settings_item = ((View) hasViews.internalFindViewById(R.id.meditation_settings_item));
        // The email and health items are kept only as locals, since nothing but their click
        // listeners is needed.
        View view_email_preferences_item = hasViews.internalFindViewById(R.id.email_preferences_item);
        View view_health_preferences_item = hasViews.internalFindViewById(R.id.health_preferences_item);
        // Each null check skips wiring for an item the layout does not contain instead of failing.
        if (relax_settings_item!= (null)) {
            relax_settings_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The clicked view is passed on so settingsItemClicked can tell which of the
                    // settings items was tapped.
                    PreferencesActivity_.this.settingsItemClicked(view);
                }

            }
            );
        }
        if (focus_settings_item!= (null)) {
            focus_settings_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PreferencesActivity_.this.settingsItemClicked(view);
                }

            }
            );
        }
        if (breathe_settings_item!= (null)) {
            breathe_settings_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PreferencesActivity_.this.settingsItemClicked(view);
                }

            }
            );
        }
        if (meditation_settings_item!= (null)) {
            meditation_settings_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PreferencesActivity_.this.settingsItemClicked(view);
                }

            }
            );
        }
        if (view_email_preferences_item!= (null)) {
            view_email_preferences_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Email and health items have their own handlers that take no view argument.
                    PreferencesActivity_.this.emailPreferencesClicked();
                }

            }
            );
        }
        if (view_health_preferences_item!= (null)) {
            view_health_preferences_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PreferencesActivity_.this.healthPreferencesClicked();
                }

            }
            );
        }
        // The reminders item shares settingsItemClicked with the other settings items and, like
        // email and health, is not stored in a field.
        View view_reminders_settings_item= hasViews.internalFindViewById(R.id.reminders_settings_item);
        if (view_reminders_settings_item!= (null)) {
            view_reminders_settings_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PreferencesActivity_.this.settingsItemClicked(view);
                }

            }
            );
        }
        // Called last so init() runs with every field assigned and every listener attached.
        init();
    }

    /**
     * Each constructor sets at most one of the two fragment fields, and startForResult chooses its
     * launch path by which one is set.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PreferencesActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PreferencesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context; a fragment not attached to an
            // activity yields null here.
            super(fragment.getActivity(), PreferencesActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PreferencesActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order: support fragment first, then platform fragment, then an Activity context;
         * any other context falls back to startActivity, which delivers no result for requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= (null)) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= (null)) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if ((context) instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity)(context)), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context the launch used, for calls made after the start.
            return new PostActivityStarter(context);
        }

    }

}
