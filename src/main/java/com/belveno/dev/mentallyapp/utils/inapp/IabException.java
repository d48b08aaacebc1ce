package com.belveno.dev.mentallyapp.utils.inapp;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has an
 * associated IabResult (an error). To get the IAB result that caused this exception to be
 * thrown, call {@link getResult()}.
 */
public class IabException extends Exception {

     IabResult mResult;

     /**
      * The message is taken from r in the chaining constructor, so r must not be null.
      */
     public IabException(final IabResult r) {
        this(r, null);
    }

     public IabException(final int response, final String message) {
        this(new IabResult(response, message));
    }

     /**
      * The exception message is always the result's message; cause may be null.
      */
     public IabException(final IabResult r, final Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

     public IabException(final int response, final String message, final Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
     public IabResult getResult() {
        return mResult;
    }


}
