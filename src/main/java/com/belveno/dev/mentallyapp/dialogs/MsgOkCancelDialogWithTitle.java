/*
 * Two-button message dialog whose setters all return the dialog itself, so a caller can chain
 * title, message, button texts and listeners before showing it. Button texts are only stored by
 * their setters and written into the buttons in init(), after the views are bound; a text set
 * later than that does not reach the button.
 */
package com.belveno.dev.mentallyapp.dialogs;

import android.view.View;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Message dialog with an optional title and OK and Cancel buttons. Each button dismisses the
 * dialog, then calls its listener (if any) with a null View.
 */
@EFragment(R.layout.dialog_msg_ok_cancel_with_title)
public class MsgOkCancelDialogWithTitle extends BaseMessageDialog {

    @ViewById
    protected TextView okButton;
    @ViewById
    protected TextView cancelButton;
    /**
     * Null keeps the label the layout defines.
     */
    private String okButtonText;
    private String cancelButtonText;
    /**
     * Optional; without it Cancel only dismisses.
     */
    private View.OnClickListener cancelListener;

    @Override
    public void init() {
        // The base init runs first, then any custom labels replace the layout's texts.
        super.init();
        if (okButtonText != null) {
            okButton.setText(okButtonText);
        }
        if (cancelButtonText != null) {
            cancelButton.setText(cancelButtonText);
        }
    }

    @Click(R.id.cancelButton)
    protected void cancelClicked() {
        // The dialog is dismissed before the listener runs, and the listener receives null, so it
        // must not rely on the View argument.
        dismiss();
        if (cancelListener != null) {
            cancelListener.onClick(null);
        }
    }

    /**
     * These overrides only narrow the return type so a chain keeps access to this class's setters.
     */
    @Override
    public MsgOkCancelDialogWithTitle message(String text) {
        super.message(text);
        return this;
    }

    @Override
    public MsgOkCancelDialogWithTitle message(int resId) {
        super.message(resId);
        return this;
    }

    @Override
    public MsgOkCancelDialogWithTitle title(String text) {
        super.title(text);
        return this;
    }

    /**
     * Resolves the resource through the app object right away and passes the text on.
     */
    public MsgOkCancelDialogWithTitle title(int resId) {
        super.title(TheApp.getApp().getResources().getString(resId));
        return this;
    }

    @Override
    public MsgOkCancelDialogWithTitle setOkListener(View.OnClickListener listener) {
        super.setOkListener(listener);
        return this;
    }

    public MsgOkCancelDialogWithTitle setCancelListener(View.OnClickListener listener) {
        // Kept until cancelClicked calls it.
        cancelListener = listener;
        return this;
    }

    public MsgOkCancelDialogWithTitle setOkButtonText(String text) {
        okButtonText = text;
        return this;
    }

    /**
     * Resolves the resource through the app object at call time, then stores the text like the
     * String overload.
     */
    public MsgOkCancelDialogWithTitle setOkButtonText(int resId) {
        return setOkButtonText(TheApp.getApp().getResources().getString(resId));
    }

    public MsgOkCancelDialogWithTitle setCancelButtonText(String text) {
        cancelButtonText = text;
        return this;
    }

    public MsgOkCancelDialogWithTitle setCancelButtonText(int resId) {
        return setCancelButtonText(TheApp.getApp().getResources().getString(resId));
    }

    /**
     * With false, back and a tap outside leave the dialog open: only its buttons close it.
     */
    public MsgOkCancelDialogWithTitle setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }
}
