/*
 * Binds the profile screen's views into the fields of ProfileActivity, wires the date-of-birth
 * holder to open the date picker, and offers a builder for launch intents. onCreate makes this
 * instance's notifier current while init_ registers the activity as its listener, puts the
 * previous notifier back after super.onCreate, and only then sets the layout. Each setContentView
 * overload calls notifyViewChanged, which runs onViewChanged: it looks up every view, attaches the
 * click handler and finally calls init(). IntentBuilder_ holds a Context or a fragment and picks
 * the matching way to start the activity.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileActivity_
    extends ProfileActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to whichever notifier is current, so this swap makes it
        // land on onViewChangedNotifier_. Restoring the old notifier at the next step leaves other
        // components' registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the view fields are still null while the
        // parent's onCreate runs and are assigned only when this call notifies the listener.
        setContentView(com.qualavia.mentally.R.layout.activity_profile);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. The type expected at the call site decides T, so an id that
        // points at another widget class fails with a ClassCastException at the assignment in
        // onViewChanged, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every change of content rebinds all view fields to the new hierarchy and runs init()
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

    public static ProfileActivity_.IntentBuilder_ intent(Context context) {
        return new ProfileActivity_.IntentBuilder_(context);
    }

    public static ProfileActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ProfileActivity_.IntentBuilder_(fragment);
    }

    public static ProfileActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProfileActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up in the current content view, and an id missing from the layout
        // leaves its field null.
        actionBar = ((com.belveno.dev.mentallyapp.view.SimpleActionBar) hasViews.internalFindViewById(com.qualavia.mentally.R.id.actionBar));
        genderSpinner = ((android.widget.Spinner) hasViews.internalFindViewById(com.qualavia.mentally.R.id.gender));
        dateBirth = ((android.widget.TextView) hasViews.internalFindViewById(com.qualavia.mentally.R.id.dateBirth));
        premiumAccess = ((android.widget.TextView) hasViews.internalFindViewById(com.qualavia.mentally.R.id.premiumAccess));
        mainRelativeLay = hasViews.internalFindViewById(com.qualavia.mentally.R.id.mainRelativeLay);
        firstName = ((android.widget.EditText) hasViews.internalFindViewById(com.qualavia.mentally.R.id.firstName));
        lastName = ((android.widget.EditText) hasViews.internalFindViewById(com.qualavia.mentally.R.id.lastName));
        {
            View view = hasViews.internalFindViewById(com.qualavia.mentally.R.id.dateBirthHolder);
            // Without a dateBirthHolder view no click handler is attached, and the date dialog
            // can't be opened from the screen.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProfileActivity_.this.dateBirthClicked();
                    }

                }
                );
            }
        }
        // Called only after every field above has been assigned, so init() can use all the views.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ProfileActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment has to be attached when
            // the builder is made.
            super(fragment.getActivity(), ProfileActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order of preference is support fragment, then platform fragment, then an
            // Activity context, and the result returns to whichever of them started the activity.
            // A context that is not an Activity can't receive a result, so it gets a plain
            // startActivity and requestCode is not used.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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
