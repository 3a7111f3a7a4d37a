package com.tormemex.reportit.es.logging;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import i.a.a_2;

/**
 * Forwards messages above debug priority to Crashlytics and records throwables of errors
 */
public class CrashlyticsTree extends a_2.b_2 {

    @Override
    protected void k(int priority, String tag, String message, Throwable t) {
        if (priority != Log.VERBOSE && priority != Log.DEBUG) {
            if (message != null) FirebaseCrashlytics.getInstance().log(message);

            if (t != null) {
                if (priority == Log.ERROR) {
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            }
        }
    }
}
