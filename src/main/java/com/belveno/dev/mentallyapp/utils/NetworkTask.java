/*
 * Base for background network jobs that report a Boolean outcome, with an optional modal progress
 * dialog. onPreExecute shows the dialog when a message was given, and onPostExecute dismisses it
 * and routes to onTaskCanceled or the subclass's onTaskCompleted. Cancelling the dialog marks the
 * task cancelled and calls onTaskCanceled at once. Subclasses supply doInBackground and
 * onTaskCompleted, start the task with executeTask or go, and may report failures through the
 * alert helpers.
 */
package com.belveno.dev.mentallyapp.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;

public abstract class NetworkTask extends AsyncTask<String, Void, Boolean> {
    protected ProgressDialog pd;

    protected Context context;

    protected String message;

    /**
     * Set only when the user cancels the progress dialog; it sends onPostExecute to onTaskCanceled
     * instead of onTaskCompleted.
     */
    protected boolean canceled;

    public NetworkTask(final Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public NetworkTask(final Context context) {
        this.context = context;
        this.message = null;
    }

    public NetworkTask(final Context context, int messageId) {
        this.context = context;
        // The string resource is resolved here in the constructor, not when the dialog is shown.
        this.message = context.getResources().getString(messageId);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (pd != null) {
            pd.dismiss();
        }

        if (canceled) {
            onTaskCanceled();
        } else {
            onTaskCompleted(result);
        }

        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (message == null) {
            pd = null;
        } else {
            pd = new ProgressDialog(context);
            pd.setMessage(message);
            pd.setCancelable(true);
            // The back action can cancel the dialog but a touch outside it cannot, so only those
            // paths reach the cancel listener below.
            pd.setCanceledOnTouchOutside(false);

            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                    canceled = true;
                    // first we try to cancel task
                    cancel(true);
                    // A cancelled AsyncTask gets onCancelled rather than onPostExecute, so
                    // onTaskCanceled is called directly here.
                    onTaskCanceled();
                }
            });

            pd.show();
        }
    }

    @SuppressLint("NewApi")
    public void executeTask(String... params) {
        // From Honeycomb on, execute runs tasks one after another on a single thread; the thread
        // pool lets several tasks run at once, as execute did on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            execute(params);
        } else {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }

    public void go() {
        executeTask();
    }

    public void onTaskCanceled() {
    }

    public abstract void onTaskCompleted(Boolean result);

    @SuppressLint({"DefaultLocale"})
    protected void showErrorOperationDialog(SimpleResult result, int messageId, FragmentManager fragmentManager) {

        if (result != null && !TextUtils.isEmpty(result.getResponseMsg())) {
            Log.d("NetworkTask", result.getResponseMsg());
        }
        // The operation name is lowercased into the formatted sentence: a resource reading "Login"
        // is passed as "login". The server's response message is only logged, never shown.
        String message = context.getResources().getString(messageId);

        showMessage(context.getResources().getString(R.string.unableToNetworkOperation, message.toLowerCase()), fragmentManager);
    }

    protected void showErrorMessageDialog(SimpleResult result, int messageId, FragmentManager fragmentManager) {
        if (result != null && !TextUtils.isEmpty(result.getResponseMsg())) {
            Log.d("NetworkTask", result.getResponseMsg());
        }

        showMessage(messageId, fragmentManager);
    }

    protected void showMessage(String message, FragmentManager fragmentManager) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.app_name);
        dialogBuilder.setMessage(message);
        // A null click listener means OK just dismisses the dialog.
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    protected void showMessage(int message, FragmentManager fragmentManager) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.app_name);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }
}
