/*
 * Keeps one process-wide wrapper around the in-app broadcast manager, so receivers registered and
 * intents sent through it stay inside this app's process. The manager is bound on the first
 * getInstance call, and the context passed on any later call is ignored.
 */
package com.push.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播（LocalBroadcastManager 的包装）
 */
public class LocalBroadcastHelper {

    private static LocalBroadcastHelper instance;
    private final LocalBroadcastManager manager;

    private LocalBroadcastHelper(Context context) {
        // Taking the application context keeps the singleton from holding on to an Activity that
        // the first caller passed in.
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastHelper(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /**
     * Returns the manager's result, which is true when at least one registered receiver matched
     * the intent.
     */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
