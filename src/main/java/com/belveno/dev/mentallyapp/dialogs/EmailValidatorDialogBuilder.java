/*
 * Builds an alert dialog that shows the address the user typed and offers suggested corrections.
 * Several variants appear as a tappable list, while a single one gets a yes button. Either choice
 * goes to onVariantChosen, and the negative button dismisses the dialog and calls onCancel. The
 * constructor configures everything, so callers only create and show it.
 */
package com.belveno.dev.mentallyapp.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.qualavia.mentally.R;

import java.util.List;

public class EmailValidatorDialogBuilder extends AlertDialog.Builder {

    private String originalString;
    private List<String> variants;
    private ResultListener resultListener;

    /**
     * variants must hold at least one entry: with one or zero entries the else branch reads
     * get(0), which throws on an empty list.
     */
    public EmailValidatorDialogBuilder(@NonNull Context context, @NonNull String originalString, @NonNull List<String> variants, @NonNull ResultListener resultListener) {
        super(context, R.style.MaterialDialog);
        this.originalString = originalString;
        this.variants = variants;
        this.resultListener = resultListener;
        init();
    }

    private void init() {
        setTitle(R.string.app_name);
        String msg = getContext().getString(R.string.email_validator_you_entered, originalString);
        // Two or more variants become a list and the generic prompt is appended; exactly one is
        // named in the message and confirmed with Yes.
        if (variants.size() > 1) {
            msg += getContext().getString(R.string.email_validator);
            setItems(variants.toArray(new String[variants.size()]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes the array built from this same list, in the same order.
                    resultListener.onVariantChosen(variants.get(which));
                }
            });
        } else {
            msg += getContext().getString(R.string.email_validator_var, variants.get(0));
            setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resultListener.onVariantChosen(variants.get(0));
                }
            });
        }
        setMessage(msg);
        // The negative button is added in both cases, so the user can always refuse the
        // suggestion.
        setNegativeButton(R.string.no_leave, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                resultListener.onCancel();
            }
        });

    }

    public interface ResultListener {
        void onVariantChosen(String result);

        void onCancel();
    }

}
