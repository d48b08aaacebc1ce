/*
 * Wires MABrowserActivity at run time. onCreate registers this object with its own view-changed
 * notifier and reads the webUrl extra before super.onCreate, then sets the layout. Each
 * setContentView overload fires that notifier, and the listener binds the action bar and WebView
 * and then calls init(). The static intent(...) methods return a builder that puts webUrl into the
 * Intent and starts this subclass from a Context, a framework Fragment or a support Fragment.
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
import android.webkit.WebView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated companion of MABrowserActivity that injects the webUrl extra, binds the views and calls
 * init() once the layout is set.
 */
public final class MABrowserActivity_
    extends MABrowserActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key under which the builder stores the URL and injectExtras_ reads it back, so both sides
     * must use this same string.
     */
    public static final String WEB_URL_EXTRA = "webUrl";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the static current one so the registration in init_ lands
        // on it; the previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so views are bound and init() runs at
        // the end of onCreate.
        setContentView(R.layout.activity_mabrowser);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a wrong type fails with
        // ClassCastException at the call site.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so replacing the content binds the views again and runs init()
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

    public static MABrowserActivity_.IntentBuilder_ intent(Context context) {
        return new MABrowserActivity_.IntentBuilder_(context);
    }

    public static MABrowserActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MABrowserActivity_.IntentBuilder_(fragment);
    }

    public static MABrowserActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MABrowserActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are bound before init() so it can use actionBar and webView; an id missing from
        // the layout leaves its field null.
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        init();
    }

    private void injectExtras_() {
        // A missing bundle or key leaves webUrl as it was, null on first creation, which init()
        // treats as nothing to load.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WEB_URL_EXTRA)) {
                webUrl = extras_.getString(WEB_URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new Intent so webUrl follows it.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Returned by intent(...): webUrl(...) adds the extra, and start or startForResult launches
     * the activity from whichever caller built it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MABrowserActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MABrowserActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity serves as the Context of the Intent.
            super(fragment.getActivity(), MABrowserActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MABrowserActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launches through the support fragment first, then the framework fragment, so the
            // result reaches that fragment; otherwise through the Activity, and a Context that is
            // not an Activity can only start it without a result.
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

        public MABrowserActivity_.IntentBuilder_ webUrl(String webUrl) {
            // Stores the URL under WEB_URL_EXTRA and returns this builder for chaining.
            return super.extra(WEB_URL_EXTRA, webUrl);
        }

    }

}
