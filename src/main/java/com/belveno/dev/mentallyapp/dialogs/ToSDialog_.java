/*
 * Binds ToSDialog's views and click handlers to the dialog_terms layout across the fragment
 * lifecycle. onCreate registers this instance with its own notifier, and onCreateView inflates the
 * layout when the parent returns no view. onViewCreated fires the notifier, so onViewChanged looks
 * up the inherited and local widgets, attaches the OK and cancel handlers and then runs init().
 * onDestroyView clears the references, and FragmentBuilder_ creates instances with arguments.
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

public final class ToSDialog_
    extends ToSDialog
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_ registers on it, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no content view is held.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the parent returns no view.
            contentView_ = inflater.inflate(R.layout.dialog_terms, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // title and message are inherited from BaseMessageDialog and are cleared along with this
        // class's widgets.
        title = null;
        message = null;
        dialogTitle = null;
        okButton = null;
        cancelButton = null;
        temrsString = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static ToSDialog_.FragmentBuilder_ builder() {
        return new ToSDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // title and message are looked up by ids from the support libraries' R classes. They stay
        // null if dialog_terms lacks those ids.
        title = ((TextView) hasViews.internalFindViewById(android.support.v4.R.id.title));
        message = ((TextView) hasViews.internalFindViewById(android.support.design.R.id.message));
        dialogTitle = ((TextView) hasViews.internalFindViewById(R.id.dialogTitle));
        okButton = ((TextView) hasViews.internalFindViewById(R.id.okButton));
        cancelButton = ((TextView) hasViews.internalFindViewById(R.id.cancelButton));
        temrsString = ((TextView) hasViews.internalFindViewById(R.id.temrsString));
        if (okButton!= null) {
            // A View keeps one click listener. The later registration on okButton replaces this
            // one, so an OK tap runs okButtonClicked, not okClicked.
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ToSDialog_.this.okClicked();
                }

            });
        }
        if (cancelButton!= null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ToSDialog_.this.cancelButtonClicked();
                }

            });
        }
        if (okButton!= null) {
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ToSDialog_.this.okButtonClicked();
                }

            });
        }
        // ToSDialog.init() uses dialogTitle and temrsString, so it must run after they are
        // assigned above.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ToSDialog_.FragmentBuilder_, ToSDialog>
    {


        @Override
        public ToSDialog build() {
            // build() returns this subclass typed as ToSDialog, so the chained setters can be
            // called on the result.
            ToSDialog_ fragment_ = new ToSDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
