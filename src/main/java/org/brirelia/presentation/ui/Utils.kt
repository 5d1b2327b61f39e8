package org.brirelia.presentation.ui

import android.view.View

object Utils {

    /** Sends the stored push token to the API, when there is one. */
    @JvmStatic
    fun sendRegTokenFCM() {
        AppPreferences.fcmToken?.let { SendFcmTokenTask(it).execute() }
    }

    @JvmStatic
    fun setVisibility(view: View?, visible: Boolean, gone: Boolean) =
        org.brirelia.app.utils.Utils.setVisibility(view, visible, gone)
}
