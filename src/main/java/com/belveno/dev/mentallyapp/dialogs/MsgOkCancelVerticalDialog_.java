/*
 * Runs MsgOkCancelVerticalDialog as a fragment with the stacked-button layout and all behaviour
 * inherited from the OK/Cancel dialog. onCreate registers this object with its own view-changed
 * notifier, onCreateView keeps the content view, and onViewCreated fires the notifier so
 * onViewChanged binds title, message and both buttons, routes their clicks, and calls init().
 * onDestroyView clears the root and the four view fields. builder() creates the instance with the
 * builder's arguments.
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

public final class MsgOkCancelVerticalDialog_
    extends MsgOkCancelVerticalDialog
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root for view lookups; null before onCreateView and after onDestroyView, when every lookup
     * returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the static current one during super.onCreate so
        // registration reaches it, then puts the previous one back.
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
        // A view from the superclass is kept; otherwise the vertical layout is inflated, and it
        // must carry the same ids as the horizontal one.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_msg_ok_cancel_vertical, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the root and every bound view so none outlives the destroyed view.
        super.onDestroyView();
        contentView_ = null;
        title = null;
        message = null;
        okButton = null;
        cancelButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static MsgOkCancelVerticalDialog_.FragmentBuilder_ builder() {
        return new MsgOkCancelVerticalDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the view exists, so lookups through contentView_ find the children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        message = ((TextView) hasViews.internalFindViewById(R.id.message));
        // The button fields are bound before init(), which applies any custom labels to them; a
        // missing view leaves its field null.
        okButton = ((TextView) hasViews.internalFindViewById(R.id.okButton));
        cancelButton = ((TextView) hasViews.internalFindViewById(R.id.cancelButton));
        // Looked up again for the click hook; OK goes to the inherited okClicked.
        View view_okButton = hasViews.internalFindViewById(R.id.okButton);
        if (view_okButton != null) {
            view_okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MsgOkCancelVerticalDialog_.this.okClicked();
                }

            });
        }
        // Cancel goes to cancelClicked, which dismisses and then calls the cancel listener if one
        // is set.
        View view_cancelButton = hasViews.internalFindViewById(R.id.cancelButton);
        if (view_cancelButton != null) {
            view_cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MsgOkCancelVerticalDialog_.this.cancelClicked();
                }

            });
        }
        // Runs last, once every field and listener is in place, so init() can set the button
        // texts.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MsgOkCancelVerticalDialog_.FragmentBuilder_, MsgOkCancelVerticalDialog>
    {


        @Override
        public MsgOkCancelVerticalDialog build() {
            // Arguments are attached before the fragment is returned, so they are in place before
            // it is added.
            MsgOkCancelVerticalDialog_ fragment_ = new MsgOkCancelVerticalDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
