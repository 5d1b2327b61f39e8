/*
 * Forwards debug and error messages to android.util.Log with the fixed TAG.
 */
package org.brirelia.presentation.ui.utils

import android.util.Log

/** The app's log, under one tag. */
object L {
    private const val TAG = "EventApp"

    @JvmStatic
    fun d(message: String?) {
        // A null message is logged as the text "null".
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun e(message: String?) {
        Log.e(TAG, message.toString())
    }
}
