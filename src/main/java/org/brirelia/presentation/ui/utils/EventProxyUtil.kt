/*
 * Fetches the shared EventProxy from the Model registry under its NAME key and casts it.
 */
package org.brirelia.presentation.ui.utils

import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.model.Model

object EventProxyUtil {
    @JvmStatic
    fun getEventProxy(): EventProxy = Model.instance().getProxy(EventProxy.NAME) as EventProxy
}
