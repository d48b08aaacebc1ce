/*
 * Subclass of TipsActivity that binds its three view fields at run time and supplies an intent
 * builder. onCreate registers the activity with its own notifier, then sets the tips layout. Every
 * setContentView overload fires that notifier. This calls onViewChanged, which looks up actionBar,
 * mainRelativeLay and scroll_view and then runs init(). IntentBuilder_ launches the screen from a
 * Context or from either kind of fragment.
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

public final class TipsActivity_
    extends TipsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previously current notifier is kept and restored after super.onCreate, so the
        // registration done in init_ goes to this activity's own notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the swap triggers onViewChanged, so init() runs with the fields
        // already bound.
        setContentView(R.layout.activity_tips);
    }

    /**
     * Unchecked cast; the type is decided by the field the result is assigned to.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Registration must precede setContentView, otherwise the notification would reach no
     * listener.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Setting the content view again by any overload rebinds the fields and reruns init(), which
     * repeats the locale and action bar setup.
     */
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

    public static TipsActivity_.IntentBuilder_ intent(Context context) {
        return new TipsActivity_.IntentBuilder_(context);
    }

    public static TipsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TipsActivity_.IntentBuilder_(fragment);
    }

    public static TipsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TipsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * The fields are assigned before init() so that its locale and action bar code works on the
     * views of the current layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        // The lookup uses the layout id "scrool_view" and stores it in scroll_view.
        scroll_view = hasViews.internalFindViewById(R.id.scrool_view);
        init();
    }

    /**
     * Builds the Intent for TipsActivity_; the fragment constructors use the fragment's host
     * activity as context and keep the fragment for result routing.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TipsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TipsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), TipsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TipsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A support fragment is tried first, then a framework fragment, then an Activity context,
         * so the result returns to the caller. A context that is not an Activity falls back to a
         * plain start without a result, and requestCode is ignored.
         */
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
