/*
 * Supplies intent extras and views to RemindersActivity and offers a builder that starts it with
 * those extras. onCreate makes this instance's notifier current while init_ registers the activity
 * and copies the extras into title, reminderType and turnOnReminder, all before super.onCreate.
 * Setting the layout afterwards fires onViewChanged, which binds the three views and then calls
 * init. As a result init sees the extras and the views in place. The builder writes the extras
 * under the same keys that injectExtras_ reads.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RemindersActivity_ extends RemindersActivity implements HasViews, OnViewChangedListener {

    /**
     * The Title.
     */
    public static final String TITLE_EXTRA = "extra.screen.title";
    /**
     * The Reminder type.
     */
    public static final String REMINDER_TYPE_EXTRA = "extra.reminder.type";
    /**
     * The Turn on reminder.
     */
    public static final String TURN_ON_REMINDER_EXTRA = "extra.reminder.onreminder";
    /**
     * Each setContentView overload notifies through this instance's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected here, before super.onCreate and before the layout is set, so init
        // reads them already filled.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the shared notifier; this activity's listener stays registered on its own
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_reminder);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; returns null for an id that is not in the current layout.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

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

    /**
     * Intent builder for activity.
     *
     * @param context the context
     * @return the intent builder
     */
    public static RemindersActivity_.IntentBuilder_ intent(Context context) {
        return new RemindersActivity_.IntentBuilder_(context);
    }

    /**
     * Intent builder for activity.
     *
     * @param fragment the fragment
     * @return the intent builder
     */
    public static RemindersActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RemindersActivity_.IntentBuilder_(fragment);
    }

    /**
     * Intent builder for activity.
     *
     * @param supportFragment the support fragment
     * @return the intent builder
     */
    public static RemindersActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RemindersActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        // init runs after binding. It uses recyclerView without a null check, and mainRelativeLay
        // whenever a language is stored, so the layout must contain both.
        init();
    }

    private void injectExtras_() {
        // Without any extras every field keeps its previous value, which on first creation is 0, 0
        // and false.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only when present, so a missing key never overwrites a value
            // already set.
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getInt(TITLE_EXTRA);
            }
            if (extras_.containsKey(REMINDER_TYPE_EXTRA)) {
                reminderType = extras_.getInt(REMINDER_TYPE_EXTRA);
            }
            if (extras_.containsKey(TURN_ON_REMINDER_EXTRA)) {
                turnOnReminder = extras_.getBoolean(TURN_ON_REMINDER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras into the fields, but init is not run again. The
        // loaded settings and the title therefore stay those of the first intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The type Intent builder.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<RemindersActivity_.IntentBuilder_> {

        /**
         * At most one fragment field is set, by the constructor used; both are null for the
         * Context constructor.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RemindersActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RemindersActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RemindersActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then the context. The
            // support-fragment call passes no options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot return a result, so it falls back to a plain
                    // start and requestCode is dropped.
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
         * Title intent builder.
         *
         * @param title the title
         * @return the intent builder
         */
        public RemindersActivity_.IntentBuilder_ title(int title) {
            // Stored under the key that injectExtras_ reads into title; the two methods below do
            // the same for reminderType and turnOnReminder.
            return super.extra(TITLE_EXTRA, title);
        }

        /**
         * Reminder type intent builder.
         *
         * @param reminderType the reminder type
         * @return the intent builder
         */
        public RemindersActivity_.IntentBuilder_ reminderType(int reminderType) {
            return super.extra(REMINDER_TYPE_EXTRA, reminderType);
        }

        /**
         * Turn on reminder intent builder.
         *
         * @param turnOnReminder the turn on reminder
         * @return the intent builder
         */
        public RemindersActivity_.IntentBuilder_ turnOnReminder(boolean turnOnReminder) {
            return super.extra(TURN_ON_REMINDER_EXTRA, turnOnReminder);
        }

    }

}
