/*
 * Runs MsgDialogWithTitle as a fragment. onCreate registers this object with its own view-changed
 * notifier, onCreateView keeps the content view, and onViewCreated fires the notifier so
 * onViewChanged binds title and message, hooks the OK button to okClicked and calls init().
 * onDestroyView drops the content view and both text fields. builder() creates the instance and
 * attaches the builder's arguments.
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

public final class MsgDialogWithTitle_
    extends MsgDialogWithTitle
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root for view lookups; while it is null, before onCreateView or after onDestroyView, every
     * lookup returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the static current one during super.onCreate so
        // registration lands on it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is kept; only when it returns null is this dialog's own
        // layout inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_msg_with_title, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared together with the bound fields so nothing points at the destroyed views until
        // the next onCreateView.
        contentView_ = null;
        title = null;
        message = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static MsgDialogWithTitle_.FragmentBuilder_ builder() {
        return new MsgDialogWithTitle_.FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only once the view exists, so lookups through contentView_ find the children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        message = ((TextView) hasViews.internalFindViewById(R.id.message));
        // A layout without okButton simply gets no OK handler.
        View view_okButton = hasViews.internalFindViewById(R.id.okButton);
        if (view_okButton != null) {
            view_okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MsgDialogWithTitle_.this.okClicked();
                }

            });
        }
        // Called last so init() sees title and message already bound.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MsgDialogWithTitle_.FragmentBuilder_, MsgDialogWithTitle>
    {


        @Override
        public MsgDialogWithTitle build() {
            // Arguments are attached before the fragment is returned, so they are in place before
            // it is added.
            MsgDialogWithTitle_ fragment_ = new MsgDialogWithTitle_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
