/*
 * Runs the registration screen on top of RegisterActivity using the AndroidAnnotations runtime. It
 * reads a serialized User from the launching intent, inflates the register layout and copies its
 * widgets into the parent's fields. It also attaches click handlers for the register button, the
 * cancel button and the birth-date view, then calls init(). onCreate installs this activity's own
 * OnViewChangedNotifier before init_ registers the activity as listener, and every setContentView
 * override notifies it, which triggers onViewChanged. The nested IntentBuilder_ builds launch
 * intents carrying the user extra and starts the screen from a context, a platform fragment or a
 * support fragment.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterActivity_
    extends RegisterActivity
    implements HasViews, OnViewChangedListener
{

    public final static String USER_EXTRA = "user";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier in place before this call is put back once super.onCreate returns, so the
        // listener registration done inside init_ lands only on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the setContentView overrides fire
        // onViewChanged, and user has already been injected by then.
        setContentView(R.layout.activity_register);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The generic return type lets onViewChanged cast each lookup through the HasViews
        // interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-runs onViewChanged, which rebinds the fields and calls init()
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

    public static RegisterActivity_.IntentBuilder_ intent(Context context) {
        return new RegisterActivity_.IntentBuilder_(context);
    }

    public static RegisterActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RegisterActivity_.IntentBuilder_(fragment);
    }

    public static RegisterActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RegisterActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null; fields are assigned whatever the lookup returns, but click
        // listeners below are attached only to non-null views.
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        useFacebook = ((Switch) hasViews.internalFindViewById(R.id.useFacebook));
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        firstName = ((EditText) hasViews.internalFindViewById(R.id.firstName));
        lastName = ((EditText) hasViews.internalFindViewById(R.id.lastName));
        email = ((EditText) hasViews.internalFindViewById(R.id.email));
        password = ((EditText) hasViews.internalFindViewById(R.id.password));
        confirmPassword = ((EditText) hasViews.internalFindViewById(R.id.confirmPassword));
        dateBirth = ((TextView) hasViews.internalFindViewById(R.id.dateBirth));
        genderSpinner = ((Spinner) hasViews.internalFindViewById(R.id.gender));
        View view_regBtn = hasViews.internalFindViewById(R.id.regBtn);
        View view_cancelBtn = hasViews.internalFindViewById(R.id.cancelBtn);
        if (view_regBtn!= null) {
            view_regBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.regClicked();
                }

            });
        }
        if (view_cancelBtn!= null) {
            view_cancelBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.cancelClicked();
                }

            });
        }
        if (dateBirth!= null) {
            dateBirth.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.dateBirthClicked();
                }

            });
        }
        // init() runs last, so every field and listener bound above is ready for it.
        init();
    }

    private void injectExtras_() {
        // With no extras or no "user" key, user keeps whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(USER_EXTRA)) {
                this.user = ((User) extras_.getSerializable(USER_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting here refreshes user when a new intent is set; an intent without the key
        // leaves the previous user in place.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), RegisterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch target is chosen by precedence: support fragment first, then platform
            // fragment, then an Activity context, and otherwise a plain startActivity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // From a non-Activity context the requestCode is not used, so no result
                        // comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public RegisterActivity_.IntentBuilder_ user(User user) {
            // The value is stored under USER_EXTRA, the same key that injectExtras_ later reads
            // back with getSerializable.
            return ((RegisterActivity_.IntentBuilder_) super.extra(USER_EXTRA, user));
        }

    }

}
