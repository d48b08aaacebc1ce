/*
 * Extends ModalNetworkTask so its result is held back while the owning screen is paused and
 * delivered on resume. onPostExecute either forwards the result at once, or stores it and marks
 * the task finished. onResume then passes the stored result to the parent's onPostExecute once.
 * The owner must call onPause and onResume in step with its own lifecycle.
 */
package com.belveno.dev.mentallyapp.utils;

import android.content.Context;

public abstract class SmartNetworkTask extends ModalNetworkTask {

    public interface PausableContext{
        boolean isPaused();
        Context getContext();
    }

    private boolean isPaused = false;
    private boolean isFinished = false;
    private Boolean _result;

    public SmartNetworkTask(PausableContext context, String message) {
        super(context.getContext(), message);
        this.isPaused = context.isPaused();
    }

    /**
     * This constructor starts unpaused without asking the context, unlike the other two.
     */
    public SmartNetworkTask(PausableContext context, int messageResId) {
        super(context.getContext(), messageResId);
        this.isPaused = false;
    }

    public SmartNetworkTask(PausableContext context) {
        super(context.getContext());
        this.isPaused = context.isPaused();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if(!isPaused) super.onPostExecute(aBoolean);
        else {
            _result = aBoolean;
            isFinished = true;
        }
    }

    public void onPause(){
        isPaused = true;
    }

    public void onResume(){
        isPaused = false;
        if(isFinished) {
            // Clearing the flag first keeps a second onResume from delivering the same result
            // again.
            isFinished = false;
            super.onPostExecute(_result);
        }
    }
}
