package com.belveno.dev.mentallyapp.utils;

import android.content.Context;

/**
 * A NetworkTask whose progress dialog stays up until the task ends: it cannot be cancelled. Without
 * a message it shows no dialog (the caller shows its own progress).
 */
public abstract class ModalNetworkTask extends NetworkTask {

    public ModalNetworkTask(Context context, String message) {
        super(context, message);
    }

    public ModalNetworkTask(Context context, int messageId) {
        super(context, messageId);
    }

    public ModalNetworkTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // pd is null when no message was given, because then no dialog is shown.
        if (pd != null) {
            // The back key cannot dismiss the dialog, so the user waits until the task ends.
            pd.setCancelable(false);
        }
    }
}
