/*
 * Keeps one in-app billing helper for the whole app and hands it to callers through IabCallback.
 * The helper is created on first need with the public key from resources. getIabHelperAsync starts
 * setup when no helper exists and reports onReady or onError from the setup callback; when one
 * exists, it calls onReady straight away on the caller's thread. disposeIabHelper releases the
 * helper so the next request builds a new one, and handleActivityResult forwards purchase results
 * to it.
 */
package com.belveno.dev.mentallyapp.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.utils.inapp.IabHelper;
import com.belveno.dev.mentallyapp.utils.inapp.IabResult;

public class PurchaseHelper {
    private static final String INAPP_LOG_TAG = "INAPP_TAG";

    private IabHelper iabHelper = null;

    private Context currentContext;

    private static PurchaseHelper instance;

    private PurchaseHelper() {
    }

    public static PurchaseHelper getInstance() {
        if (instance == null) {
            instance = new PurchaseHelper();
        }

        return instance;
    }

    private void initIabHelper(Context context, String key, IabHelper.OnIabSetupFinishedListener listener) {
        iabHelper = new IabHelper(context, key);
        iabHelper.enableDebugLogging(false, INAPP_LOG_TAG);
        iabHelper.startSetup(listener);
    }

    public void disposeIabHelper() {
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    public void getIabHelperAsync(final Context context, final IabCallback callback) {
        if (iabHelper == null) {
            initIabHelper(context, context.getString(R.string.app_public_key), new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.d(INAPP_LOG_TAG, "Problem setting up in-app com.android.vending.billing: " + result);
                        if (callback != null) {
                            callback.onError(context.getString(R.string.billing_error));
                        }
                        // Clearing the helper after a failed setup makes the next
                        // getIabHelperAsync call try setup again, and the return below keeps
                        // onReady from also firing.
                        iabHelper = null;
                    }

                    if (iabHelper == null) return;

                    if (callback != null) {
                        callback.onReady(iabHelper);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onReady(iabHelper);
            }
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when no helper exists, leaving the activity result unhandled here.
        return iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public interface IabCallback {
        void onReady(IabHelper helper);

        void onError(String message);
    }
}
