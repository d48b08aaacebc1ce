/*
 * Subclass of ChangeEmailActivity that inflates the change-email layout, fills the parent's view
 * fields and routes the change and cancel buttons to the parent's handlers. onCreate makes its own
 * OnViewChangedNotifier current while it registers the activity, then restores the previous
 * notifier and calls setContentView. The setContentView overrides fire onViewChanged, which binds
 * the fields, attaches the listeners and ends with the parent's init(). IntentBuilder_ launches
 * the screen from a Context, a platform Fragment or a support Fragment, so a result goes back to
 * whichever one started it.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeEmailActivity_ extends ChangeEmailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier before init_ makes the registration attach to it. The previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views are bound only from here on, because this layout change triggers onViewChanged.
        setContentView(R.layout.activity_change_email);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Casts to the type the caller expects. A type mismatch fails at the caller's assignment,
        // and a missing id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after attaching the content, so the fields
        // always point at the current layout's views.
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
     * The Fragment variants let the fragment start the activity and receive onActivityResult.
     */
    public static ChangeEmailActivity_.IntentBuilder_ intent(Context context) {
        return new ChangeEmailActivity_.IntentBuilder_(context);
    }

    public static ChangeEmailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChangeEmailActivity_.IntentBuilder_(fragment);
    }

    public static ChangeEmailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new ChangeEmailActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No cast here: the type comes from the declared SimpleActionBar field.
        actionBar = hasViews.internalFindViewById(R.id.actionBar);
        currentEmail = ((TextView) hasViews.internalFindViewById(R.id.currentEmail));
        newEmail = ((EditText) hasViews.internalFindViewById(R.id.newEmail));
        currentPassword = ((EditText) hasViews.internalFindViewById(R.id.currentPassword));
        mainRelativeLay = ((View) hasViews.internalFindViewById(R.id.mainRelativeLay));
        // The buttons are kept only as locals; their clicks go to the parent's handler methods.
        View view_changeBtn = hasViews.internalFindViewById(R.id.changeBtn);
        View view_cancelBtn = hasViews.internalFindViewById(R.id.cancelBtn);
        // A listener is set only when its id is present in the layout; otherwise that button stays
        // unwired.
        if (view_changeBtn!= (null)) {
            view_changeBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeEmailActivity_.this.changeEmailClicked();
                }

            }
            );
        }
        if (view_cancelBtn!= (null)) {
            view_cancelBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeEmailActivity_.this.cancelButtonClicked();
                }

            }
            );
        }
        // Called last, so the parent's init() sees every field bound. That method uses
        // currentEmail and, when a language is saved, mainRelativeLay.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChangeEmailActivity_.IntentBuilder_>
    {

        /**
         * Set by the matching constructor, so at most one is non-null.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChangeEmailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChangeEmailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChangeEmailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context. A plain Context starts the activity without a result and ignores
            // requestCode.
            if (fragmentSupport_!= (null)) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= (null)) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a PostActivityStarter tied to the same context.
            return new PostActivityStarter(context);
        }

    }
}
