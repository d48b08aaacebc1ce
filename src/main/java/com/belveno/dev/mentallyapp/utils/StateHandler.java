/*
 * Runs tasks against an attached Activity and buffers them while none is attached. run executes a
 * task at once or queues it. resume attaches an Activity and drains the queue in arrival order,
 * and pause detaches it.
 */
package com.belveno.dev.mentallyapp.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StateHandler {
    private final List<Runnable> messageQueueBuffer = Collections.synchronizedList(new ArrayList<Runnable>());
    private Activity activity;

    /**
     * Tasks run on the caller's thread while the lock is held; a queued task that calls run again
     * executes immediately, because the activity is already set.
     */
    public final synchronized void resume(Activity activity) {
        this.activity = activity;
        while (messageQueueBuffer.size() > 0) {
            Runnable r = messageQueueBuffer.get(0);
            messageQueueBuffer.remove(0);
            r.run();
        }
    }

    public final synchronized void pause() {
        this.activity = null;
    }


    public final synchronized void run(Runnable r) {
        if (activity == null) {
            messageQueueBuffer.add(r);
        } else {
            r.run();
        }
    }
}
