// Stand-in for com.appsflyer.DebugLogQueue (AppsFlyer SDK, not served): the SDK's debug log.
package com.appsflyer;

import java.util.ArrayDeque;

public class DebugLogQueue {
    private static final DebugLogQueue INSTANCE = new DebugLogQueue();
    private final ArrayDeque<String> messages = new ArrayDeque<>();

    public static DebugLogQueue getInstance() {
        return INSTANCE;
    }

    public synchronized void push(String msg) {
        messages.add(msg);
    }
}
