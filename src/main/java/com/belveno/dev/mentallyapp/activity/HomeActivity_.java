/*
 * Binds HomeActivity to its layout and intent at runtime. onCreate makes its own view-change
 * notifier current while the parent onCreate runs, injects the loginParam extra, and then sets the
 * activity_home layout. Each setContentView overload notifies onViewChanged, which looks up every
 * view field, attaches click listeners routing to bottomMenuItemClicked or mainMenuItemClicked,
 * and finally calls init. IntentBuilder_ builds intents for this activity from a context or from
 * either kind of fragment, and picks the starter according to which one it was built with.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeActivity_
    extends HomeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key of the extra that fills loginParam; injectExtras_ and IntentBuilder_.loginParam use the
     * same string.
     */
    public static final String LOGIN_PARAM_EXTRA = "loginParam";

    /**
     * Owned by this instance; setContentView fires it so that onViewChanged, which init_ registers
     * with it, runs after each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is made current before init_ so that registration lands on it, and
        // extras are injected before the parent onCreate runs. The previous notifier is restored
        // afterwards, so the parent onCreate always runs with no views bound.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so view binding and init happen at the very
        // end of onCreate.
        setContentView(R.layout.activity_home);
    }

    /**
     * Unchecked cast: a view that is not a T fails with ClassCastException at the caller's
     * assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Registers with whichever notifier is current, which onCreate has just set to
     * onViewChangedNotifier_, then reads the extras.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies only after the parent has installed the content, so the lookups
        // see the new hierarchy; every later setContentView call rebinds the views and reruns
        // init.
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

    /**
     * Entry point for callers, used as HomeActivity_.intent(context).loginParam(value).start().
     */
    public static HomeActivity_.IntentBuilder_ intent(Context context) {
        return new HomeActivity_.IntentBuilder_(context);
    }

    public static HomeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new HomeActivity_.IntentBuilder_(fragment);
    }

    public static HomeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new HomeActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the current layout come back null. Fields are assigned regardless,
        // and listeners are attached only to non-null views.
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        mainRelativeLay = ((View) hasViews.internalFindViewById(R.id.mainRelativeLay));
        stressBlock = hasViews.internalFindViewById(R.id.stressBlock);
        relaxBlock = hasViews.internalFindViewById(R.id.relaxBlock);
        focusBlock = hasViews.internalFindViewById(R.id.focusBlock);
        breatheBlock = hasViews.internalFindViewById(R.id.breatheBlock);
        meditationBlock = hasViews.internalFindViewById(R.id.meditationBlock);
        trendBlock = hasViews.internalFindViewById(R.id.trendBlock);
        proBlock = hasViews.internalFindViewById(R.id.proBlock);
        land_relaxProIndicator = ((ImageView) hasViews.internalFindViewById(R.id.land_relaxProIndicator));
        land_focusProIndicator = ((ImageView) hasViews.internalFindViewById(R.id.land_focusProIndicator));
        land_breatheProIndicator = ((ImageView) hasViews.internalFindViewById(R.id.land_breatheProIndicator));
        land_meditationProIndicator = ((ImageView) hasViews.internalFindViewById(R.id.land_meditationProIndicator));
        land_trendProIndicator = ((ImageView) hasViews.internalFindViewById(R.id.land_trendProIndicator));
        relaxProIndicator = hasViews.internalFindViewById(R.id.relaxProIndicator);
        focusProIndicator = hasViews.internalFindViewById(R.id.focusProIndicator);
        breatheProIndicator = hasViews.internalFindViewById(R.id.breatheProIndicator);
        meditationProIndicator = hasViews.internalFindViewById(R.id.meditationProIndicator);
        trendProIndicator = hasViews.internalFindViewById(R.id.trendProIndicator);
        View view_settings_menu_item = hasViews.internalFindViewById(R.id.settings_menu_item);
        View view_tutorials_menu_item = hasViews.internalFindViewById(R.id.tutorials_menu_item);
        View view_tipsbenefits_menu_item = hasViews.internalFindViewById(R.id.tipsbenefits_menu_item);
        if (view_settings_menu_item != null) {
            view_settings_menu_item.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.bottomMenuItemClicked(view);
                }
            });
        }
        if (view_tutorials_menu_item!= null) {
            view_tutorials_menu_item.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.bottomMenuItemClicked(view);
                }
            });
        }
        if (view_tipsbenefits_menu_item!= null) {
            view_tipsbenefits_menu_item.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.bottomMenuItemClicked(view);
                }
            });
        }
        if (stressBlock!= null) {
            stressBlock.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.mainMenuItemClicked(view);
                }
            });
        }
        if (relaxBlock!= null) {
            relaxBlock.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.mainMenuItemClicked(view);
                }
            });
        }
        if (focusBlock!= null) {
            focusBlock.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.mainMenuItemClicked(view);
                }
            });
        }
        if (breatheBlock!= null) {
            breatheBlock.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.mainMenuItemClicked(view);
                }
            });
        }
        if (meditationBlock!= null) {
            meditationBlock.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.mainMenuItemClicked(view);
                }
            });
        }
        if (trendBlock!= null) {
            trendBlock.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.mainMenuItemClicked(view);
                }
            });
        }
        if (proBlock!= null) {
            proBlock.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.mainMenuItemClicked(view);
                }
            });
        }
        // init runs last, after every field and listener is set, so it can use all bound views; a
        // null actionBar is the only case it checks.
        init();
    }

    /**
     * Sets loginParam only when an extras bundle exists and contains the key; otherwise the field
     * keeps its previous value, which matters when setIntent brings an intent without it.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("loginParam")) {
                loginParam = extras_.getString("loginParam");
            }
        }
    }

    /**
     * The new intent replaces the stored one and is read again, so loginParam follows the latest
     * intent that carries the key.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds intents for this activity; at most one of the two fragment fields is set, depending
     * on the constructor used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HomeActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HomeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so a result
            // request is delivered back to it.
            super(fragment.getActivity(), HomeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HomeActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the framework fragment, then the context. An
         * Activity context gets a result request through ActivityCompat, while any other context
         * is started plainly and the request code is dropped; the support fragment path also drops
         * lastOptions.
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

        /**
         * Stores the value under the loginParam key and returns this builder for chaining.
         */
        public HomeActivity_.IntentBuilder_ loginParam(String loginParam) {
            return super.extra("loginParam", loginParam);
        }

    }

}
