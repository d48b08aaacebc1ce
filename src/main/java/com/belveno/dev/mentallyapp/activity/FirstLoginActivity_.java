/*
 * Sets up the first-login screen as a subclass of FirstLoginActivity that uses the
 * AndroidAnnotations view-change notifier to look up its views, attach its two button handlers and
 * then call init(). In onCreate the activity registers itself with its own notifier, and every
 * setContentView overload fires that notifier, so view binding happens after each content change
 * and not at construction. The nested IntentBuilder_ builds an explicit Intent for this class and
 * starts it from a Context, a platform Fragment or a support Fragment.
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FirstLoginActivity_
    extends FirstLoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance; onCreate makes it the static current notifier only while init_ and
     * the base onCreate run, so listeners registered then land here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must happen before init_, because registerOnViewChangedListener adds to
        // whichever notifier is current. The previous notifier is put back right after
        // super.onCreate so it does not stay pointed at this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating fires notifyViewChanged, which calls onViewChanged; before a setContentView
        // call, mainRelativeLay is unset and neither button has a listener.
        setContentView(R.layout.activity_first_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns to, so a view of another class fails
        // with ClassCastException at that assignment, and an id not in the layout returns null.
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

    public static FirstLoginActivity_.IntentBuilder_ intent(Context context) {
        return new FirstLoginActivity_.IntentBuilder_(context);
    }

    public static FirstLoginActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FirstLoginActivity_.IntentBuilder_(fragment);
    }

    public static FirstLoginActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FirstLoginActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If a view is missing from the layout, the field is left null, and for the two buttons
        // below the listener is simply skipped instead of throwing.
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        View view_createNewAccount = hasViews.internalFindViewById(R.id.createNewAccount);
        View view_loginWithExisting = hasViews.internalFindViewById(R.id.loginWithExisting);
        if (view_createNewAccount!= null) {
            view_createNewAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FirstLoginActivity_.this.registerClicked();
                }
            });
        }
        if (view_loginWithExisting!= null) {
            view_loginWithExisting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FirstLoginActivity_.this.loginWithExistingClicked();
                }
            });
        }
        // Called last so that init() sees mainRelativeLay bound and both buttons already wired.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FirstLoginActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, FirstLoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FirstLoginActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FirstLoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
