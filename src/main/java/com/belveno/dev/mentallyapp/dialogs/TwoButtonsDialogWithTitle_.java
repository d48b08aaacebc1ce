/*
 * Binds TwoButtonsDialogWithTitle's views and button handlers to the dialog_two_buttons_with_title
 * layout across the fragment lifecycle. onCreate registers this instance with its own notifier.
 * onCreateView inflates the layout when the parent returns no view. onViewCreated fires the
 * notifier, so onViewChanged assigns the inherited and local widget fields, attaches click
 * handlers and finally runs init(). onDestroyView clears every view reference, and
 * FragmentBuilder_ creates instances carrying an argument Bundle.
 */
package com.belveno.dev.mentallyapp.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TwoButtonsDialogWithTitle_
    extends TwoButtonsDialogWithTitle
    implements HasViews, OnViewChangedListener
{

    /**
     * Its single listener is this fragment, registered during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous global notifier is put back after super.onCreate, so only init_ sees this
        // instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The inflated view is not attached to container here.
            contentView_ = inflater.inflate(R.layout.dialog_two_buttons_with_title, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // title and message belong to BaseMessageDialog and are cleared together with this class's
        // fields.
        title = null;
        message = null;
        dialogTitle = null;
        buttonLeft = null;
        buttonRight = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static TwoButtonsDialogWithTitle_.FragmentBuilder_ builder() {
        return new TwoButtonsDialogWithTitle_.FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These ids come from the support libraries' R classes. If the layout lacks them, the
        // inherited fields stay null.
        title = ((TextView) hasViews.internalFindViewById(android.support.v4.R.id.title));
        message = ((TextView) hasViews.internalFindViewById(android.support.design.R.id.message));
        dialogTitle = ((TextView) hasViews.internalFindViewById(R.id.dialogTitle));
        buttonLeft = ((TextView) hasViews.internalFindViewById(R.id.buttonLeft));
        buttonRight = ((TextView) hasViews.internalFindViewById(R.id.buttonRight));
        // The okButton handler is attached only if the layout contains that id. If it does, a tap
        // calls the inherited okClicked.
        View view_okButton = hasViews.internalFindViewById(R.id.okButton);
        if (view_okButton!= null) {
            view_okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TwoButtonsDialogWithTitle_.this.okClicked();
                }

            });
        }
        // Each button handler is attached only when its view was found.
        if (buttonLeft!= null) {
            buttonLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TwoButtonsDialogWithTitle_.this.leftButtonClicked();
                }

            });
        }
        if (buttonRight!= null) {
            buttonRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TwoButtonsDialogWithTitle_.this.rightButtonClicked();
                }

            });
        }
        // init() fills dialogTitle and both buttons, so it runs after every field above is
        // assigned.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TwoButtonsDialogWithTitle_.FragmentBuilder_, TwoButtonsDialogWithTitle>
    {


        @Override
        public TwoButtonsDialogWithTitle build() {
            // The returned object is this subclass, so the lifecycle methods above run when the
            // caller shows it.
            TwoButtonsDialogWithTitle_ fragment_ = new TwoButtonsDialogWithTitle_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
