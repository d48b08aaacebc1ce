/*
 * Subclass that binds this activity's views and listeners and provides intent builders to start
 * it. onCreate registers the activity with its own OnViewChangedNotifier, and each setContentView
 * then notifies that notifier. onViewChanged looks up every view field, attaches click and
 * checked-change listeners that call the parent's handlers, and finally runs init. IntentBuilder_
 * starts the activity from a context, a framework fragment or a support fragment.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmailPreferencesActivity_
        extends EmailPreferencesActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; only listeners registered while it is installed receive this
     * activity's notifyViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier so that init_ registers onto it, then restores the
        // previous notifier after the base onCreate so other activities are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set after the notifier is restored; this call triggers onViewChanged and
        // through it init.
        setContentView(R.layout.activity_email_preferences);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the view has a different type, the assignment in onViewChanged throws
        // ClassCastException.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so replacing the content rebinds all fields and runs init
        // again.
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

    public static EmailPreferencesActivity_.IntentBuilder_ intent(Context context) {
        return new EmailPreferencesActivity_.IntentBuilder_(context);
    }

    public static EmailPreferencesActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EmailPreferencesActivity_.IntentBuilder_(fragment);
    }

    public static EmailPreferencesActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new EmailPreferencesActivity_.IntentBuilder_(supportFragment);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are assigned before any listener is attached or init runs, so init can use
        // them.
        actionBar = (SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar);
        daysText = (TextView) hasViews.internalFindViewById(R.id.days);
        daysWeeklyText = (TextView) hasViews.internalFindViewById(R.id.daysWeekly);
        switchDaily = (SwitchCompat) hasViews.internalFindViewById(R.id.switchDaily);
        switchWeekly = (SwitchCompat) hasViews.internalFindViewById(R.id.switchWeekly);
        dailyDaysView = hasViews.internalFindViewById(R.id.buttonSelectDays);
        weeklyDaysView = hasViews.internalFindViewById(R.id.buttonSelectDaysWeekly);
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        View view_buttonSendDailyReport = hasViews.internalFindViewById(R.id.buttonSendDailyReport);
        View view_buttonSendWeeklyReport = hasViews.internalFindViewById(R.id.buttonSendWeeklyReport);
        // A view missing from the layout is skipped, which leaves that action unbound instead of
        // failing.
        if (view_buttonSendDailyReport != null) {
            view_buttonSendDailyReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EmailPreferencesActivity_.this.sendDailyReportClicked();
                }
            });
        }
        if (view_buttonSendWeeklyReport != null) {
            view_buttonSendWeeklyReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EmailPreferencesActivity_.this.sendWeeklyReportClicked();
                }
            });
        }
        if (dailyDaysView != null) {
            dailyDaysView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EmailPreferencesActivity_.this.selectDaysClicked();
                }
            });
        }
        if (weeklyDaysView != null) {
            weeklyDaysView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EmailPreferencesActivity_.this.selectDaysWeeklyClicked();
                }
            });
        }
        // Switch listeners are attached before init, so the setChecked calls in init reach
        // dailyChanged and weeklyChanged.
        if (switchDaily != null) {
            switchDaily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    EmailPreferencesActivity_.this.dailyChanged(isChecked, compoundButton);
                }
            });
        }
        if (switchWeekly != null) {
            switchWeekly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    EmailPreferencesActivity_.this.weeklyChanged(isChecked, compoundButton);
                }
            });
        }
        // Runs last, with all views and listeners in place.
        init();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<EmailPreferencesActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EmailPreferencesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), EmailPreferencesActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), EmailPreferencesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the framework fragment, so the result goes
            // back to that fragment; with an Activity context the activity receives the result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the requestCode is
                        // dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
