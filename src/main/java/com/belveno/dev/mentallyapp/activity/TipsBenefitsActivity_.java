/*
 * Subclass of TipsBenefitsActivity that binds its fields and the click handlers of the two entries
 * at run time, and supplies an intent builder. onCreate registers the activity with its own
 * notifier and then sets the layout. Each setContentView overload fires that notifier. This calls
 * onViewChanged, which looks up the views, attaches listeners to the tips and benefits items and
 * then calls init(). IntentBuilder_ starts the screen from a Context or from either kind of
 * fragment.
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

public final class TipsBenefitsActivity_
    extends TipsBenefitsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The old current notifier is saved and restored after super.onCreate, so init_ registers
        // this activity with its own notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so fields and click handlers exist before
        // init() runs.
        setContentView(R.layout.activity_tipsbenefits);
    }

    /**
     * Unchecked cast; T comes from the caller's assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Must run before setContentView, or onViewChanged would not be reached.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Setting the content view again through any overload reattaches both click listeners and
     * reruns init().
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

    public static TipsBenefitsActivity_.IntentBuilder_ intent(Context context) {
        return new TipsBenefitsActivity_.IntentBuilder_(context);
    }

    public static TipsBenefitsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TipsBenefitsActivity_.IntentBuilder_(fragment);
    }

    public static TipsBenefitsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TipsBenefitsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * A missing view simply gets no listener, because each item is checked for null before its
     * listener is attached.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        View view_tips = hasViews.internalFindViewById(R.id.tips_item);
        View view_benefits = hasViews.internalFindViewById(R.id.benefits_item);
        // Both items forward the clicked view to itemsClicked, which switches on its id; for
        // example a tap on tips_item opens TipsActivity_.
        if (view_tips!= null) {
            view_tips.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    itemsClicked(view);
                }

            }
            );
        }
        if (view_benefits!= null) {
            view_benefits.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    itemsClicked(view);
                }

            }
            );
        }
        // Called last, so the locale and action bar setup sees every bound field.
        init();
    }

    /**
     * Builds the Intent for TipsBenefitsActivity_. The fragment constructors take their context
     * from the fragment's host activity and keep the fragment so results go back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TipsBenefitsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TipsBenefitsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), TipsBenefitsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TipsBenefitsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order of preference: support fragment, framework fragment, then an Activity context. The
         * support fragment call omits lastOptions. A non-Activity context falls back to
         * startActivity, which drops requestCode because no result can be delivered.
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
