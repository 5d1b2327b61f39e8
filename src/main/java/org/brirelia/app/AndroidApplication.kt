/*
 * Sets up process-wide state at start-up: the application itself is kept as a static context,
 * preferences are initialised, a push-token poster is created, and three proxies are registered
 * with the shared model. The companion fields are lateinit, so reading them before onCreate has
 * run throws.
 */
package org.brirelia.app

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.meeting.MeetingProxy
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.ProfileProxy

class AndroidApplication : Application() {

    /** Codes that screens post for the app to react to (1006: a child activity went missing). */
    val observable = MutableLiveData<Int>()

    override fun onCreate() {
        super.onCreate()
        context = this
        AppPreferences.init(this)
        poster = PushTokenPoster(this)
        Model.instance().registerProxy(ProfileProxy(this))
        Model.instance().registerProxy(EventProxy())
        Model.instance().registerProxy(MeetingProxy(this))
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
        lateinit var poster: PushTokenPoster
    }
}
