/*
 * Adds view binding, extra injection and a launch builder to AllPreferencesActivity. onCreate
 * swaps in this activity's own notifier and registers the activity on it, then reads the extras
 * before super.onCreate runs, and restores the previous notifier. Only after that does it set the
 * layout. Each setContentView variant fires the notifier, which calls onViewChanged to look up the
 * four views and then run init(). The static intent() methods return a builder that stores
 * settingsType as an int extra and starts the screen from a context, a framework fragment or a
 * support fragment.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.PagerTabStrip;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated companion of AllPreferencesActivity that injects the settingsType extra, binds the views
 * and calls init() once the layout is set.
 */
public final class AllPreferencesActivity_
    extends AllPreferencesActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder's settingsType(), which writes the int, and injectExtras_, which
     * reads it back.
     */
    public static final String SETTINGS_TYPE_EXTRA = "settingsType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only while init_ and super.onCreate run, so the
        // registration made in init_ lands on this activity's notifier; the previous one is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so settingsType is already set when the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the views and calls init(); by then
        // settingsType has been injected.
        setContentView(R.layout.activity_all_pref);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of another type fails with ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super has inflated the layout, so the lookups in
        // onViewChanged can find the views.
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

    public static AllPreferencesActivity_.IntentBuilder_ intent(Context context) {
        return new AllPreferencesActivity_.IntentBuilder_(context);
    }

    public static AllPreferencesActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AllPreferencesActivity_.IntentBuilder_(fragment);
    }

    public static AllPreferencesActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AllPreferencesActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        tabStrip = ((PagerTabStrip) hasViews.internalFindViewById(R.id.tabStrip));
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        // init() runs only after all four fields are assigned; an id missing from the layout
        // leaves its field null.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no settingsType key, the field keeps whatever value it already had.
        if (extras_!= null) {
            if (extras_.containsKey(SETTINGS_TYPE_EXTRA)) {
                settingsType = extras_.getInt(SETTINGS_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent updates settingsType, but the views are not rebound and init() is not
        // called again.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AllPreferencesActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AllPreferencesActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), AllPreferencesActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AllPreferencesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the framework fragment, then an Activity
            // context; the support-fragment path passes no launch options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the screen just starts.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public AllPreferencesActivity_.IntentBuilder_ settingsType(int settingsType) {
            // For example, settingsType(2) puts 2 under "settingsType", and the new screen reads
            // it in injectExtras_.
            return super.extra(SETTINGS_TYPE_EXTRA, settingsType);
        }

    }

}
