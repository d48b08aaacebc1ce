/*
 * Builds a message dialog with a title and two buttons whose labels and click listeners the caller
 * sets through chained setters. The values are stored in fields and applied in init() after the
 * views are bound. Each button dismisses the dialog and then calls its listener with a null view.
 * The title falls back to a default string when none is set.
 */
package com.belveno.dev.mentallyapp.dialogs;

import android.view.View;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_two_buttons_with_title)
public class TwoButtonsDialogWithTitle extends BaseMessageDialog {

    /**
     * Resolved texts are held here until init() applies them.
     */
    @ViewById
    protected TextView dialogTitle;
    @ViewById
    protected TextView buttonLeft;
    @ViewById
    protected TextView buttonRight;
    private String titleText;
    /**
     * When null, the button keeps its layout text.
     */
    private String leftButtonText;
    private String rightButtonText;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    @Override
    public void init() {
        super.init();

        if (titleText != null) {
            dialogTitle.setText(titleText);
        } else {
            // Used whenever no title was set, including by title(String) with null.
            dialogTitle.setText(R.string.title_dialog);
        }

        if (leftButtonText != null) {
            buttonLeft.setText(leftButtonText);
        }

        if (rightButtonText != null) {
            buttonRight.setText(rightButtonText);
        }
    }

    @Click(R.id.buttonLeft)
    protected void leftButtonClicked() {
        dismiss();
        // Listeners receive null instead of the clicked view, so they must not use their argument.
        if (leftListener != null)
            leftListener.onClick(null);
    }

    @Click(R.id.buttonRight)
    protected void rightButtonClicked() {
        dismiss();
        if (rightListener != null)
            rightListener.onClick(null);
    }

    public TwoButtonsDialogWithTitle title(int resId) {
        // Reads the resource at once, so a later locale change does not update a dialog already
        // configured.
        titleText = TheApp.getApp().getResources().getString(resId);
        return this;
    }

    @Override
    public TwoButtonsDialogWithTitle title(String titleText) {
        this.titleText = titleText;
        return this;
    }

    /**
     * Returns this narrower type so a chain can go on to setLeftListener and the other setters of
     * this class.
     */
    @Override
    public TwoButtonsDialogWithTitle message(String text) {
        super.message(text);
        return this;
    }

    @Override
    public TwoButtonsDialogWithTitle message(int resId) {
        super.message(resId);
        return this;
    }

    public TwoButtonsDialogWithTitle setLeftListener(View.OnClickListener listener) {
        leftListener = listener;
        return this;
    }

    public TwoButtonsDialogWithTitle setRightListener(View.OnClickListener listener) {
        rightListener = listener;
        return this;
    }

    /**
     * Both overloads end up in leftButtonText; the last call wins.
     */
    public TwoButtonsDialogWithTitle setLeftButtonText(int resId) {
        leftButtonText = TheApp.getApp().getResources().getString(resId);
        return this;
    }

    public TwoButtonsDialogWithTitle setLeftButtonText(String text) {
        leftButtonText = text;
        return this;
    }

    public TwoButtonsDialogWithTitle setRightButtonText(int resId) {
        rightButtonText = TheApp.getApp().getResources().getString(resId);
        return this;
    }

    public TwoButtonsDialogWithTitle setRightButtonText(String text) {
        rightButtonText = text;
        return this;
    }
}
