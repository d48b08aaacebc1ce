/*
 * Concrete breathing slide that wires views and arguments into fields declared by its
 * superclasses. During onCreate it copies the page and last-page arguments into fields and
 * registers itself for view events. onCreateView keeps the root view, and onViewCreated fires the
 * notifier. onViewChanged then looks up the three views and runs baseInit before initViews.
 * onDestroyView drops every view reference so none outlives its view.
 */
package com.belveno.dev.mentallyapp.fragments.tutorials;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BreathingTutorialFragment_ extends BreathingTutorialFragment
        implements HasViews,
        OnViewChangedListener
{

    public final static String IS_LAST_FRAGMENT_ARG = "isLastFragment";
    public final static String PAGE_ARG = "page";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current static notifier, so
        // registration in init_ attaches to this instance; restoring the previous one afterwards
        // leaves the global slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups made then leave the
        // fields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass is kept; only when it returns null is the shared
        // tutorial layout inflated, with attachToRoot false because the fragment manager adds the
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mb_tutorial, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        buttonStart = null;
        image = null;
        text = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups must come before initViews, which dereferences image and text.
        buttonStart = hasViews.internalFindViewById(R.id.buttonStart) ;
        image = hasViews.internalFindViewById(R.id.image) ;
        text = hasViews.internalFindViewById(R.id.text) ;
        baseInit();
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no bundle or a missing key, page and isLastFragment keep their current values.
        if (args!= null) {
            if (args.containsKey(PAGE_ARG)) {
                page = args.getInt(PAGE_ARG);
            }
            if (args.containsKey(IS_LAST_FRAGMENT_ARG)) {
                isLastFragment = args.getBoolean(IS_LAST_FRAGMENT_ARG);
            }
        }
    }

    /**
     * Puts page and isLastFragment into the argument bundle; build attaches it to the fragment, so
     * injectFragmentArguments_ reads the values back in onCreate.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BreathingTutorialFragment>
    {


        @Override
        public BreathingTutorialFragment build() {
            BreathingTutorialFragment_ fragment_ = new BreathingTutorialFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ page(int page) {
            args.putInt(PAGE_ARG, page);
            return this;
        }

        public FragmentBuilder_ isLastFragment(boolean isLastFragment) {
            args.putBoolean(IS_LAST_FRAGMENT_ARG, isLastFragment);
            return this;
        }

    }

}
