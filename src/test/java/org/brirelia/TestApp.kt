package org.brirelia

import com.android.volley.RequestQueue
import com.j256.ormlite.android.apptools.OpenHelperManager
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.stub.ApiStub
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Test helper: gives each test a fresh start, as a new install would have. */
object TestApp {

    /** Binds the app-wide singletons to this test's application, with empty settings. */
    fun reset() {
        AppPreferences::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(null, null)
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.clearAll()
        // screens that take the database without giving it back leave it open: start on this app's own
        OpenHelperManager.setHelper(null)
        RequestQueueUtil::class.java.getDeclaredField("queue").apply { isAccessible = true }.let {
            (it.get(null) as RequestQueue?)?.stop()
            it.set(null, null)
        }
    }

    /** The API stand-in, started if needed, with its data file loaded anew. */
    fun api(): ApiStub = ApiStub.get().reset()

    /** Runs the main looper until [value] gives something, for at most 15 seconds. */
    fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came in time")
    }

    /** Stores a signed-in session of a user of the stand-in's data file. */
    fun signIn(userId: String = "101", token: String = "tok-anna-0001") {
        AppPreferences.token = token
        AppPreferences.userId = userId
    }
}
