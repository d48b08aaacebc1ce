/*
 * Shows a stress reading (date, time, level with its status text) next to an editable comment, and
 * reports Save, Delete or Cancel to an OnDialogResult listener. Callers pass values through the
 * chained setters, which only store them in fields. init() runs after the views are bound and
 * copies each stored value into its widget. Edit mode shows the delete button and switches the
 * title to the edit variant.
 */
package com.belveno.dev.mentallyapp.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.SFParams;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_stress_saving)
public class StressSaveDialog extends DialogFragment {

    /**
     * Every callback fires after dismiss(). onSave always gets a non-null string, which is empty
     * when the box holds no text.
     */
    public interface OnDialogResult {
        void onCancel();
        void onSave(String text);
        void onDelete();
    }

    /**
     * Starts false and is set only by setEditMode(). No method clears it on the same instance.
     */
    private boolean isEditMode  = false;

    private OnDialogResult listener;
    private Date date;
    private String textComment;
    /**
     * Boxed so that null means no level was given. In that case init() leaves the stress views
     * with their layout text.
     */
    private Integer stressLevel;

    @ViewById(R.id.comment)
    protected EditText comment;
    @ViewById(R.id.dateText)
    protected TextView dateText;
    @ViewById(R.id.timeText)
    protected TextView timeText;
    @ViewById(R.id.stressText)
    protected TextView stressText;
    @ViewById(R.id.stressStatusText)
    protected TextView stressStatusText;
    @ViewById(R.id.btnDelete)
    protected TextView btnDelete;
    @ViewById(R.id.dialogTitle)
    protected TextView dialogTitle;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme_Wide);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // This blocks only outside touches. The cancel button is the only path in this class that
        // reaches listener.onCancel().
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Each value is written only if its setter was called, so unset values keep the layout's
     * defaults. The delete button's visibility and the title are always set from isEditMode.
     */
    @AfterViews
    public void init() {
        if (date != null) {
            setDate(date);
            setTime(date);
        }

        if (stressLevel != null) {
            setStress(stressLevel);
        }

        if (textComment != null) {
            comment.setText(textComment);
        }

        btnDelete.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        dialogTitle.setText(isEditMode ? R.string.stress_save_dialog_title_edit : R.string.stress_save_dialog_title);
    }

    private void setStress(Integer stressLevel) {
        stressText.setText(stressLevel.toString());
        // The status label is derived from the level by SFParams. For example, level 3 shows "3"
        // plus whatever status string SFParams returns for 3.
        stressStatusText.setText(SFParams.getStringStatusByStress(stressLevel));
    }

    private void setTime(Date date) {
        timeText.setText(Constants.TIME_FORMAT.format(date));
    }

    private void setDate(Date date) {
        dateText.setText(Constants.DATE_FORMAT_FULL.format(date));
    }

    @Click(R.id.btnSave)
    public void saveButtonClicked(){
        // Dismisses first, then reads the comment box and hands the text to the listener. With no
        // listener the typed text is discarded.
        dismiss();

        if (listener != null) {
            String resultComment = comment.getText().toString();
            // Keeps onSave's argument non-null, as promised to listeners.
            if (resultComment == null) {
                resultComment = "";
            }

            listener.onSave(resultComment);
        }
    }

    @Click(R.id.btnDelete)
    public void deleteButtonClicked(){
        dismiss();

        if (listener != null) {
            listener.onDelete();
        }
    }

    @Click(R.id.btnCancel)
    public void cancelButtonClicked(){
        dismiss();

        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Like the other setters, this takes effect only when init() runs, so call it before the
     * dialog's view is created. Each setter returns this so calls can be chained.
     */
    public StressSaveDialog setDateTime(Date date) {
        this.date = date;
        return this;
    }

    /**
     * The int is boxed here, so any call, even with 0, counts as a given level.
     */
    public StressSaveDialog setStressLevel(int stressLevel) {
        this.stressLevel = stressLevel;
        return this;
    }

    public StressSaveDialog setComment(String comment) {
        this.textComment = comment;
        return this;
    }

    public StressSaveDialog setListener(OnDialogResult listener) {
        this.listener = listener;
        return this;
    }

    public StressSaveDialog setEditMode() {
        isEditMode = true;
        return this;
    }
}
