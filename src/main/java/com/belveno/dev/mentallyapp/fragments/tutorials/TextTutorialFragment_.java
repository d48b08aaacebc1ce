/*
 * Wraps TextTutorialFragment with argument injection and view binding. In onCreate it reads page,
 * isLastFragment and msgId from the arguments and registers itself on a private notifier.
 * onCreateView keeps or inflates fragment_tutorial_text, and onViewCreated triggers onViewChanged,
 * which binds the three views, hooks the start button's click, then runs baseInit and initViews in
 * that order. onDestroyView clears the view and all bound fields.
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

public final class TextTutorialFragment_ extends TextTutorialFragment implements HasViews, OnViewChangedListener {

    public static final String IS_LAST_FRAGMENT_ARG = "isLastFragment";
    public static final String MSG_ID_ARG = "msgId";
    public static final String PAGE_ARG = "page";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in onViewChangedNotifier_ routes the registration in init_ to this fragment's
        // notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the superclass supplies no view; attachToRoot is false
        // because the fragment manager attaches it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tutorial_text, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // buttonStart is declared in TutorialFragment but is cleared here together with this
        // class's own views.
        this.buttonStart = null;
        this.imageView = null;
        this.text = null;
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
        buttonStart = ((TextView) hasViews.internalFindViewById(R.id.buttonStart));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.imageView));
        text = ((TextView) hasViews.internalFindViewById(android.support.v4.R.id.text));
        // If the layout has no buttonStart, no listener is set, so onStartClick can never fire.
        if (buttonStart != null) {
            buttonStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextTutorialFragment_.this.onStartClick();
                }
            });
        }
        // baseInit runs before initViews, so the last-page button label is applied before the
        // subclass sets its text; baseInit dereferences buttonStart when isLastFragment is true.
        baseInit();
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Each key is read independently; a missing one keeps the field's default, for example
            // page 0, isLastFragment false and msgId null.
            if (args.containsKey(PAGE_ARG)) {
                page = args.getInt(PAGE_ARG);
            }
            if (args.containsKey(IS_LAST_FRAGMENT_ARG)) {
                isLastFragment = args.getBoolean(IS_LAST_FRAGMENT_ARG);
            }
            if (args.containsKey(MSG_ID_ARG)) {
                msgId = args.getString(MSG_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TextTutorialFragment> {


        @Override
        public TextTutorialFragment build() {
            TextTutorialFragment_ fragment_ = new TextTutorialFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Example: builder().page(2).isLastFragment(true).msgId("Hi").build() yields a fragment
         * whose arguments hold all three keys, injected in its onCreate.
         */
        public FragmentBuilder_ page(int page) {
            args.putInt(PAGE_ARG, page);
            return this;
        }

        public FragmentBuilder_ isLastFragment(boolean isLastFragment) {
            args.putBoolean(IS_LAST_FRAGMENT_ARG, isLastFragment);
            return this;
        }

        public FragmentBuilder_ msgId(String msgId) {
            args.putString(MSG_ID_ARG, msgId);
            return this;
        }

    }

}
