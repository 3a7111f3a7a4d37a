/*
 * Timber tree that sends app log calls to Firebase Crashlytics rather than to logcat.
 */
package com.tormemex.reportit.es.logging;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

/**
 * Forwards messages above debug priority to Crashlytics and records throwables of errors
 */
public class CrashlyticsTree extends Timber.DebugTree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Verbose and debug calls are dropped, and super.log is never called, so nothing reaches
        // logcat.
        if (priority != Log.VERBOSE && priority != Log.DEBUG) {
            if (message != null) FirebaseCrashlytics.getInstance().log(message);

            if (t != null) {
                // A warning that carries a throwable records just its message.
                if (priority == Log.ERROR) {
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            }
        }
    }
}
