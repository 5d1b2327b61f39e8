/*
 * Hands the stored push token, with a fixed second argument, to
 * AndroidApplication.poster.sendPushRegistrationId off the main thread, returning no result.
 */
package org.brirelia.presentation.ui

import android.annotation.SuppressLint
import android.os.AsyncTask

import org.brirelia.app.AndroidApplication

@SuppressLint("StaticFieldLeak")
class SendFcmTokenTask constructor(private val fcmToken : String) : AsyncTask<Void, Void, Void>() {
    override fun doInBackground(vararg params: Void): Void? {
        AndroidApplication.poster.sendPushRegistrationId(fcmToken, 51)
        return null
    }
}
