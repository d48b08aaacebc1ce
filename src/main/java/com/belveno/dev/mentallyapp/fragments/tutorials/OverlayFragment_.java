/*
 * Wraps OverlayFragment with its lifecycle wiring. onCreate reads the tutorialType argument and
 * registers this fragment as a view listener before the superclass's onCreate runs. onCreateView
 * keeps the superclass's view, or inflates fragment_overlay if there is none. onViewCreated then
 * binds pager and dotIndicator and calls init(), and onDestroyView drops these references.
 * FragmentBuilder_ puts tutorialType into the Bundle that a new instance reads back in onCreate.
 */
package com.belveno.dev.mentallyapp.fragments.tutorials;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.DotIndicatorView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OverlayFragment_ extends OverlayFragment implements HasViews, OnViewChangedListener {

    public static final String TUTORIAL_TYPE_ARG = "tutorialType";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making onViewChangedNotifier_ current means the registration inside init_ attaches this
        // fragment to its own notifier. Restoring previousNotifier afterwards leaves later
        // registrations to whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so tutorialType is already set when the superclass's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so every lookup
        // returns null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; the layout is inflated only when it returns
        // null, with attachToRoot false because the fragment manager adds the view to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_overlay, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        this.pager = null;
        this.dotIndicator = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying only after super.onViewCreated means onViewChanged runs once contentView_ is
        // set, so the id lookups can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        dotIndicator = ((DotIndicatorView) hasViews.internalFindViewById(R.id.dotIndicator));
        // init() runs after both fields are assigned; either may be null if the layout lacks that
        // id.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // With no Bundle or no key, tutorialType keeps its field default; a present value must
            // be a TutorialType or the cast fails.
            if (args.containsKey(TUTORIAL_TYPE_ARG)) {
                tutorialType = ((TutorialType) args.getSerializable(TUTORIAL_TYPE_ARG));
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OverlayFragment> {


        @Override
        public OverlayFragment build() {
            OverlayFragment_ fragment_ = new OverlayFragment_();
            // args is the builder's Bundle filled by tutorialType(); setArguments makes
            // getArguments return it when onCreate injects the value.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ tutorialType(TutorialType tutorialType) {
            args.putSerializable(TUTORIAL_TYPE_ARG, tutorialType);
            return this;
        }

    }

}
