/*
 * Concrete subclass that supplies the dialog's view from dialog_select_date_of_birth and then
 * binds datePicker and both buttons. onCreate registers the instance with its own notifier, and
 * onCreateView keeps the root view. onViewCreated then fires the notifier, which calls
 * onViewChanged, and onViewChanged binds the views and finally runs init. onDestroyView drops the
 * root and the picker. Instances come from builder().build().
 */
package com.belveno.dev.mentallyapp.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectDateOfBirthDialog_
    extends SelectDateOfBirthDialog
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so that init_ registers with it, then
        // restores the previous notifier so later registrations elsewhere do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView or after onDestroyView, since no root is held then.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only when the parent class returned no view, so a parent-supplied
        // view takes precedence.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_select_date_of_birth, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the picker together with the root so the fragment does not keep views that were
        // torn down.
        datePicker = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static SelectDateOfBirthDialog_.FragmentBuilder_ builder() {
        return new SelectDateOfBirthDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if the layout lacks this id.
        datePicker = ((DatePicker) hasViews.internalFindViewById(R.id.datePicker));
        View view_okButton = hasViews.internalFindViewById(R.id.okButton);
        // Each button is wired only if it exists, and its click is routed to the matching handler.
        if (view_okButton != null) {
            view_okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectDateOfBirthDialog_.this.okClicked();
                }

            });
        }
        View view_cancelButton = hasViews.internalFindViewById(R.id.cancelButton);
        if (view_cancelButton != null) {
            view_cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectDateOfBirthDialog_.this.cancelClicked();
                }

            });
        }
        // Runs last, so datePicker is already assigned when init reads from it.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SelectDateOfBirthDialog_.FragmentBuilder_, SelectDateOfBirthDialog>
    {


        @Override
        public SelectDateOfBirthDialog build() {
            SelectDateOfBirthDialog_ fragment_ = new SelectDateOfBirthDialog_();
            // Carries over any arguments collected by the builder.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
