/*
 * Subclass of ProActivity that inflates its layout, binds its two view fields and offers intent
 * builders for starting it. onCreate makes this instance's notifier current while the activity
 * registers as its listener and the parent's onCreate runs, restores the earlier notifier, and
 * then sets the layout. Each setContentView override notifies the listener, so onViewChanged
 * assigns the action bar and root layout and then calls init(). IntentBuilder_ remembers a
 * fragment when built from one, so results return to that fragment.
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

public final class ProActivity_
    extends ProActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; init_ registers the activity on it while onCreate has it installed
     * as the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this notifier in and keeps the displaced one, so the registration in init_ targets
        // this instance; the displaced notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override below notifies after inflation, so init() runs with the views in place.
        setContentView(R.layout.activity_pro);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type; returns null when the id is not in the layout.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Lands on onViewChangedNotifier_ only because onCreate installed it beforehand.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super has inflated the layout; each call binds the fields again and
        // re-runs init().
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
     * Entry point for launching the pro screen, for example intent(ctx).start().
     */
    public static ProActivity_ .IntentBuilder_ intent(Context context) {
        return new ProActivity_ .IntentBuilder_(context);
    }

    public static ProActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ProActivity_ .IntentBuilder_(fragment);
    }

    public static ProActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either lookup may yield null if the layout lacks the id; ProActivity checks actionBar
        // for null but uses mainRelativeLay directly.
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        mainRelativeLay = ((View) hasViews.internalFindViewById(R.id.mainRelativeLay));
        // Called after both fields are assigned, which init() relies on.
        init();
    }

    /**
     * Each constructor sets at most one fragment field, and startForResult picks its launch path
     * from that.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ProActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity serves as the context; a detached fragment gives null here.
            super(fragment.getActivity(), ProActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries support fragment, then platform fragment, then an Activity context; a plain
         * context falls back to startActivity, and no result comes back.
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
            // Returned for follow-up calls on the same context.
            return new PostActivityStarter(context);
        }

    }

}
