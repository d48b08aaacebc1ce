/*
 * Binds StressSaveDialog's annotated views and click handlers to its layout across the fragment
 * lifecycle. onCreate registers this instance with its own OnViewChangedNotifier. onCreateView
 * supplies the dialog_stress_saving layout when the parent returns no view. onViewCreated fires
 * the notifier, and onViewChanged then looks up each widget, attaches the save, delete and cancel
 * handlers and finally runs init(). onDestroyView drops the view references. FragmentBuilder_
 * creates instances with arguments.
 */
package com.belveno.dev.mentallyapp.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StressSaveDialog_
    extends StressSaveDialog
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. During onCreate it receives this fragment as its only registered
     * listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static swap makes registerOnViewChangedListener inside init_ attach to this
        // instance's notifier. The previous notifier is put back afterwards so the swap does not
        // outlast this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView stores a view and after onDestroyView clears it, so
        // lookups outside that window leave fields null.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment's base onCreateView can return null. In that case the annotated layout is
        // inflated without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_stress_saving, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the widget fields stops them from holding the destroyed hierarchy. The next
        // onViewChanged assigns them again.
        comment = null;
        dateText = null;
        timeText = null;
        stressText = null;
        stressStatusText = null;
        btnDelete = null;
        dialogTitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static StressSaveDialog_.FragmentBuilder_ builder() {
        return new StressSaveDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup yields null if the id is missing from the layout. Click handlers are attached
        // only to views that were found.
        comment = ((EditText) hasViews.internalFindViewById(R.id.comment));
        dateText = ((TextView) hasViews.internalFindViewById(R.id.dateText));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.timeText));
        stressText = ((TextView) hasViews.internalFindViewById(R.id.stressText));
        stressStatusText = ((TextView) hasViews.internalFindViewById(R.id.stressStatusText));
        btnDelete = ((TextView) hasViews.internalFindViewById(R.id.btnDelete));
        dialogTitle = ((TextView) hasViews.internalFindViewById(R.id.dialogTitle));
        View view_btnSave = hasViews.internalFindViewById(R.id.btnSave);
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        if (view_btnSave!= null) {
            view_btnSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StressSaveDialog_.this.saveButtonClicked();
                }

            });
        }
        // Uses the btnDelete field rather than a local lookup, because init() also sets its
        // visibility.
        if (btnDelete!= null) {
            btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StressSaveDialog_.this.deleteButtonClicked();
                }

            });
        }
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StressSaveDialog_.this.cancelButtonClicked();
                }

            });
        }
        // Runs last because init() writes into the fields assigned above.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StressSaveDialog_.FragmentBuilder_, StressSaveDialog>
    {


        @Override
        public StressSaveDialog build() {
            // Building this subclass is what brings in the view binding. The base class holds no
            // binding code of its own.
            StressSaveDialog_ fragment_ = new StressSaveDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
