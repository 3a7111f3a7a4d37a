package com.tormemex.reportit.es.logging;

import android.util.Log;

import timber.log.Timber;

/**
 * Only passes on messages of debug priority or higher
 */
public class PriorityFilterTree extends Timber.DebugTree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority >= Log.DEBUG) {
            super.log(priority, tag, message, t);
        }
    }
}
