/*
 * Covers SplashActivity's routing. Signed in, it opens MainActivity with a Profile from stored
 * preferences, starts XmmpService, sends the FCM token and refreshes the profile from the ApiStub.
 * An expired token keeps the saved profile and shows a toast. Signed out, it opens login only on a
 * first run.
 */
package org.brirelia.presentation.ui.activities

import org.brirelia.TestApp
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.chat.base.XmmpService
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * These are getters, so each use reads the application and proxy current at that moment, not
     * ones captured before reset ran.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private val proxy get() = Model.instance().getProxy("profile.proxy") as ProfileProxy

    @Before
    fun setUp() {
        TestApp.reset()
    }

    /**
     * setup() runs create, start and resume, so the splash routes within this call.
     */
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup()

    private fun openedProfile(target: Class<*>): Profile? {
        // Takes the next start off the queue, so each call consumes one; the Profile extra may be
        // absent, giving null.
        val intent = app.nextStartedActivity
        assertEquals(target.name, intent.component!!.className)
        return intent.getSerializableExtra("PROFILE_TAG") as Profile?
    }

    @Test
    fun signedInOpensMainSendsPushTokenAndRefreshesProfile() {
        val api = TestApp.api()
        TestApp.signIn()
        AppPreferences.userFirstName = "Anna"
        AppPreferences.userLastName = "K."
        AppPreferences.fcmToken = "fcm-1"
        launch()
        // This Profile comes from stored preferences before the API answers, so its last name is
        // still the stored short one.
        val shown = openedProfile(MainActivity::class.java)!!
        assertEquals("101 Anna K.", "${shown.id} ${shown.firstName} ${shown.lastName}")
        assertEquals(XmmpService::class.java.name, app.nextStartedService.component!!.className)
        assertEquals("Designer", TestApp.await { proxy.profile?.position })
        TestApp.await { api.calls().find { it.path == "/api/v3/push/register" } }
        // A new ProfileProxy reads what was persisted, which shows the refreshed profile was saved
        // and not only held in memory.
        val saved = ProfileProxy(RuntimeEnvironment.getApplication()).profile!!
        assertEquals("101 Anna Koval Brirelia", "${saved.id} ${saved.firstName} ${saved.lastName} ${saved.company}")
    }

    @Test
    fun savedProfileIsShownAndFailedRefreshSaysSo() {
        TestApp.api()
        TestApp.signIn(token = "expired")
        // Seeded before launch so the splash has a saved profile to pass on.
        proxy.profile = Profile().apply { id = "101"; position = "Saved" }
        launch()
        assertEquals("Saved", openedProfile(MainActivity::class.java)!!.position)
        assertEquals("Error load user data", TestApp.await { ShadowToast.getTextOfLatestToast() })
        assertEquals("Saved", proxy.profile!!.position)
    }

    @Test
    fun loggedOutGoesToLoginOnlyOnFirstRun() {
        launch()
        openedProfile(LoginFragmentActivity::class.java)
        AppPreferences.setUserLoggedIn(true)
        launch()
        // Logged in without a stored session, MainActivity opens with no Profile extra.
        assertNull(openedProfile(MainActivity::class.java))
        AppPreferences.setUserLoggedIn(false)
        AppPreferences.setFirstTimeOpenApp(false)
        launch()
        assertNull(openedProfile(MainActivity::class.java))
        assertEquals(XmmpService::class.java.name, app.nextStartedService.component!!.className)
    }
}
