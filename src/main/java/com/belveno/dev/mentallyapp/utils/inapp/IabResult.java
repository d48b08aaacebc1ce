/*
 * Pairs a response code with a message that carries the code's description: new IabResult(7,
 * "Unable to buy item") reads "Unable to buy item (response: 7:Item Already Owned)".
 */
package com.belveno.dev.mentallyapp.utils.inapp;

/**
 * Result of an in-app billing operation: a response code (0 = success) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The description is appended here, so getMessage never returns the bare text.
        mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Only code 0 is success; every other code, unknown ones included, is a failure.
     */
    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
