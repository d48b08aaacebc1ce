/*
 * Subclass of LoginActivity that binds its views and click handlers and builds intents to start
 * it. onCreate installs this instance's notifier and registers the activity as its listener, then
 * restores the previous notifier. The setContentView call that follows notifies this instance's
 * notifier, which runs onViewChanged. onViewChanged looks up each view by id into the parent's
 * fields, attaches the four button listeners and finally calls init. Every setContentView overload
 * repeats that binding. IntentBuilder_ records whether it came from a context, a platform fragment
 * or a support fragment, so a result returns to the right caller.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. Views are bound each time it fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers the listener while this instance's notifier is swapped in. The previous
        // notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Although the previous notifier is back in place, the overridden setContentView notifies
        // this instance's notifier directly, which triggers onViewChanged.
        setContentView(R.layout.activity_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Casts to whatever type the caller expects. A mismatch fails with ClassCastException
        // where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
     * Static entry points for starting this screen from a context, a platform fragment or a
     * support fragment.
     */
    public static LoginActivity_ .IntentBuilder_ intent(Context context) {
        return new LoginActivity_ .IntentBuilder_(context);
    }

    public static LoginActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new LoginActivity_ .IntentBuilder_(fragment);
    }

    public static LoginActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LoginActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        buttonOffline = ((View) hasViews.internalFindViewById(R.id.offlineBtn));
        mainRelativeLay = ((View) hasViews.internalFindViewById(R.id.mainRelativeLay));
        email = ((EditText) hasViews.internalFindViewById(R.id.email));
        password = ((EditText) hasViews.internalFindViewById(R.id.password));
        {
            View view = hasViews.internalFindViewById(R.id.register_new_user);
            // Each listener is attached only when its id exists in the current layout.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.registerClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.forgotPassword);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.forgotPasswordClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.facebookBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.loginFacebookClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.offlineBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.offlineButtonClicked();
                    }

                }
                );
            }
        }
        // init runs last, so it sees every bound field and listener.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order of precedence is support fragment, then platform fragment, then an
            // activity context through ActivityCompat. A context that is not an activity cannot
            // receive a result, so it just starts the activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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
            return new PostActivityStarter(context);
        }

    }

}
