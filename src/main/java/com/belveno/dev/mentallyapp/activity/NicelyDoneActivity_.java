/*
 * AndroidAnnotations subclass of NicelyDoneActivity that binds its layout and exposes an intent
 * builder. onCreate registers with a private notifier and inflates activity_nicely_done. The
 * setContentView overrides fire that notifier, so onViewChanged binds mainRelativeLay, hooks the
 * take-me-there button to buttonYesTakeMeThereClicked and then calls init(). IntentBuilder_
 * launches the screen from a Context or from either kind of Fragment.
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

public final class NicelyDoneActivity_ extends NicelyDoneActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily makes this notifier the current one so the registration in init_ targets it;
        // the old notifier is restored once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the registration so the notify inside setContentView reaches onViewChanged,
        // which binds mainRelativeLay before init() and onResume read it.
        setContentView(R.layout.activity_nicely_done);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after inflation, so replacing the content rebinds the view and
        // runs init() again.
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

    public static NicelyDoneActivity_ .IntentBuilder_ intent(Context context) {
        return new NicelyDoneActivity_ .IntentBuilder_(context);
    }

    public static NicelyDoneActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new NicelyDoneActivity_ .IntentBuilder_(fragment);
    }

    public static NicelyDoneActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new NicelyDoneActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        View view_button_take_me_there = hasViews.internalFindViewById(R.id.button_take_me_there);
        // The button is wired only when it is present in the layout; it is not stored in a field.
        if (view_button_take_me_there!= null) {
            view_button_take_me_there.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NicelyDoneActivity_.this.buttonYesTakeMeThereClicked();
                }

            }
            );
        }
        // init() comes after the binding because it reads mainRelativeLay.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NicelyDoneActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, NicelyDoneActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), NicelyDoneActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NicelyDoneActivity_.class);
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
