package com.tormemex.reportit.es.logging;

import android.util.Log;

import i.a.a_2;

/**
 * Only passes on messages of debug priority or higher
 */
public class PriorityFilterTree extends a_2.b_2 {

    @Override
    protected void k(int priority, String tag, String message, Throwable t) {
        if (priority >= Log.DEBUG) {
            super.k(priority, tag, message, t);
        }
    }
}
