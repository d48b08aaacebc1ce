/*
 * Subclass the activity is started as: it reads the type extra from the intent, binds the
 * annotated views and click handlers, then calls init. onCreate registers this activity with its
 * own view-change notifier and injects extras before the parent onCreate, so the bindings and the
 * type extra are in place before the layout is set. Each setContentView override then triggers
 * onViewChanged. IntentBuilder_ builds the launching intent with the type extra and starts it from
 * a context, a platform fragment or a support fragment.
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
import com.belveno.dev.mentallyapp.view.AdvancedActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistoryActivity_ extends HistoryActivity
    implements HasViews, OnViewChangedListener
{


    public final static String TYPE_EXTRA = "type";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs while this activity's notifier is the active one, so
        // registerOnViewChangedListener attaches this activity to it. The previous notifier is put
        // back after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which binds the views and runs init, all
        // after the parent onCreate has finished.
        setContentView(R.layout.activity_history);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView variant reruns the binding, so setting a layout again rebinds the
     * fields and calls init again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Binds each field by id and attaches a click listener only to tabs that are found. init is
     * called last so it sees bound views and the injected type.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        actionBar = ((AdvancedActionBar) hasViews.internalFindViewById(R.id.actionBar));
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        content = hasViews.internalFindViewById(android.support.design.R.id.content);
        trendContent = hasViews.internalFindViewById(R.id.trendContent);
        stressTab = hasViews.internalFindViewById(R.id.stressTab);
        relaxTab = hasViews.internalFindViewById(R.id.relaxTab);
        focusTab = hasViews.internalFindViewById(R.id.focusTab);
        breatheTab = hasViews.internalFindViewById(R.id.breatheTab);
        meditationTab = hasViews.internalFindViewById(R.id.meditationTab);
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        {
            // Each tab is looked up again so a missing id skips its listener instead of failing;
            // all five tabs route to tabItemClicked.
            View view = hasViews.internalFindViewById(R.id.stressTab);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tabItemClicked(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.relaxTab);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tabItemClicked(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.focusTab);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tabItemClicked(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.breatheTab);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tabItemClicked(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.meditationTab);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tabItemClicked(view);
                    }

                }
                );
            }
        }
        // init runs here rather than in onCreate, because this is the first point where the views
        // exist.
        init();
    }

    private void injectExtras_() {
        // type is left untouched when there are no extras or no type key, so it keeps its earlier
        // value, null on a fresh launch.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TYPE_EXTRA)) {
                // The extra is read back as the serializable History that IntentBuilder_.type
                // stored.
                type = ((History) extras_.getSerializable(TYPE_EXTRA));
            }
        }
    }

    /**
     * Rereads type from the new intent. Views and fragments already built by init are not rebuilt.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, HistoryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), HistoryActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HistoryActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context. A
         * context that is not an Activity can only start without a result, so requestCode is
         * dropped there. The support fragment path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Stores the History value under TYPE_EXTRA and returns the builder for chaining.
         */
        public IntentBuilder_ type(History type) {
            return super.extra(TYPE_EXTRA, type);
        }

    }

}
