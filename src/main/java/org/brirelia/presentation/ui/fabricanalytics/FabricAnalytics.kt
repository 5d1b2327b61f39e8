package org.brirelia.presentation.ui.fabricanalytics

import org.brirelia.presentation.ui.utils.L

/** Stand-in for the analytics service: it only logs the events. */
object FabricAnalytics {

    fun loginAttemptEmail() = L.d("analytics: login attempt, email")

    fun loginError(loginType: String) = L.d("analytics: login error, $loginType")

    fun getLoginType(type: Int): String = if (type == 4) "email" else type.toString()
}
