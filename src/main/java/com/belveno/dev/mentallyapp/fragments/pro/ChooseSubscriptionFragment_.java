/*
 * Gives the subscription step its view and connects the view lookup to the fragment lifecycle. The
 * instance registers with its own notifier during onCreate. onCreateView keeps the root, and
 * onViewCreated fires the notifier. onViewChanged then binds skuList and billingMessage before
 * initViews starts the store query. onDestroyView clears all three references, so the null checks
 * in the query reply tell a destroyed view apart.
 */
package com.belveno.dev.mentallyapp.fragments.pro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete subclass that inflates fragment_choose_subscription, binds the list and message and calls
 * initViews.
 */
public final class ChooseSubscriptionFragment_
    extends ChooseSubscriptionFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers with this fragment's notifier, then restores the notifier that was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No root means no views, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_choose_subscription when the parent supplied nothing.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_choose_subscription, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing these two fields is what the null checks in the inventory reply and in
        // showMessage detect.
        skuList = null;
        billingMessage = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier calls onViewChanged with this fragment as the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChooseSubscriptionFragment_.FragmentBuilder_ builder() {
        return new ChooseSubscriptionFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null.
        skuList = ((ListView) hasViews.internalFindViewById(R.id.skuList));
        billingMessage = ((TextView) hasViews.internalFindViewById(R.id.billingMessage));
        // Called after both fields are set, because initViews uses skuList right away.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChooseSubscriptionFragment_.FragmentBuilder_, ChooseSubscriptionFragment>
    {


        @Override
        public ChooseSubscriptionFragment build() {
            ChooseSubscriptionFragment_ fragment_ = new ChooseSubscriptionFragment_();
            // Returns the binding subclass carrying the builder's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
