/*
 * Gives the purchase-success step its view and wires its single button. onCreate registers the
 * instance with its own notifier. onCreateView keeps the root, and onViewCreated fires the
 * notifier, whose onViewChanged attaches the click listener. Unlike the other steps, no method
 * runs after binding. onDestroyView drops the root. Instances come from builder().build().
 */
package com.belveno.dev.mentallyapp.fragments.pro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete subclass that inflates fragment_purchase_success and wires its done button.
 */
public final class PurchaseSuccess_
    extends PurchaseSuccess
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers with this fragment's own notifier, then restores whatever notifier was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no root view exists.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates fragment_purchase_success only when the parent class supplied no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_purchase_success, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No bound fields exist here, so only the root reference is released.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers the button wiring once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PurchaseSuccess_.FragmentBuilder_ builder() {
        return new PurchaseSuccess_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looked up in the current root; null if the id is absent.
        View view_doneButton = hasViews.internalFindViewById(R.id.doneButton);
        // Wires the listener only when the button was found.
        if (view_doneButton!= null) {
            view_doneButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // doneClicked finishes the hosting activity.
                    PurchaseSuccess_.this.doneClicked();
                }

            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PurchaseSuccess_.FragmentBuilder_, PurchaseSuccess>
    {


        @Override
        public PurchaseSuccess build() {
            PurchaseSuccess_ fragment_ = new PurchaseSuccess_();
            // Builds the binding subclass and passes along the builder's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
