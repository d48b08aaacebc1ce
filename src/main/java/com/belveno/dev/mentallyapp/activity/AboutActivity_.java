/*
 * Concrete activity that binds the views declared on AboutActivity, attaches their click listeners
 * and then calls init. It also offers IntentBuilder_ for launching the screen. onCreate registers
 * this instance as a view-change listener on its own notifier, and each setContentView variant
 * fires that notifier. As a result onViewChanged, and with it init, runs every time content is
 * set. IntentBuilder_ picks where to start from: a support fragment first, then a framework
 * fragment, then the context.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_ extends AboutActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; every setContentView override notifies it, so view binding follows
     * any change of content.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration in init_ attaches to
        // it, then restores the notifier that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set only after the listener is registered, so the notify call it triggers
        // reaches onViewChanged.
        setContentView(R.layout.activity_about);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The lookup that onViewChanged uses through the HasViews interface.
        return findViewById(id);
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

    public static AboutActivity_.IntentBuilder_ intent(Context context) {
        return new AboutActivity_.IntentBuilder_(context);
    }

    public static AboutActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AboutActivity_.IntentBuilder_(fragment);
    }

    public static AboutActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AboutActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled before init runs, so init and the click handlers can use them.
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        textView = ((TextView) hasViews.internalFindViewById(R.id.eco_text_view));
        versionText = ((TextView) hasViews.internalFindViewById(R.id.versionText));
        mainRelativeLay = (hasViews.internalFindViewById(R.id.mainRelativeLay));

        // Each clickable entry is looked up and wired only if it is present in the layout; a
        // missing view is skipped.
        View termsView = hasViews.internalFindViewById(R.id.ma_toss);
        View privacyView = hasViews.internalFindViewById(R.id.ma_ps);
        View likeView = hasViews.internalFindViewById(R.id.likeBox);
        View shareView = hasViews.internalFindViewById(R.id.shareBox);
        View rateView = hasViews.internalFindViewById(R.id.rateBox);
        View contactView = hasViews.internalFindViewById(R.id.contactBox);

        if (termsView!= null) {
            // Terms and privacy share termsClicked, which tells them apart by view id; the four
            // menu boxes share aboutMenuClicked in the same way.
            termsView .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ((AboutActivity_) AboutActivity_.this).termsClicked(view);
                }
            });
        }
        if (privacyView!= null) {
            privacyView .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ((AboutActivity_) AboutActivity_.this).termsClicked(view);
                }
            });
        }
        if (likeView!= null) {
            likeView .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ((AboutActivity_) AboutActivity_.this).aboutMenuClicked(view);
                }
            });
        }
        if (shareView!= null) {
            shareView .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ((AboutActivity_) AboutActivity_.this).aboutMenuClicked(view);
                }
            });
        }
        if (rateView!= null) {
            rateView .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ((AboutActivity_) AboutActivity_.this).aboutMenuClicked(view);
                }
            });
        }
        if (contactView!= null) {
            contactView .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ((AboutActivity_) AboutActivity_.this).aboutMenuClicked(view);
                }
            });
        }
        // Called last, after every field and listener is in place.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AboutActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching constructor; both stay null when the
         * builder is made from a Context.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AboutActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the context used for the intent and for the returned
            // PostActivityStarter.
            super(fragment.getActivity(), AboutActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AboutActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter  startForResult(int requestCode) {
            // The result goes back to whichever fragment or activity started the request; the
            // support-fragment path passes no options, and a context that is not an Activity
            // starts the screen without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
