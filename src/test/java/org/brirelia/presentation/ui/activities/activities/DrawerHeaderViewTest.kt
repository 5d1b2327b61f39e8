/*
 * Tests the drawer header that MainActivity builds from login state and the PROFILE_TAG extra.
 * Logged in, it shows name, position and a QR button that opens CameraActivity, and its close
 * button shuts the drawer. Logged out, it shows a login prompt whose button opens
 * LoginFragmentActivity.
 */
package org.brirelia.presentation.ui.activities.activities

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import java.util.concurrent.TimeUnit
import org.brirelia.R
import org.brirelia.TestApp
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.camera.CameraActivity
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity
import org.brirelia.presentation.ui.profile.model.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DrawerHeaderViewTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The empty company is expected to hide the company line in the header.
     */
    private val profile = Profile().apply { firstName = "Pro"; lastName = "File"; position = "Designer"; company = "" }

    @Before
    fun setUp() {
        TestApp.reset()
    }

    /**
     * Each call builds a fresh MainActivity through setup(), so preference changes made between
     * calls are read at creation.
     */
    private fun main(profile: Profile?) = Robolectric.buildActivity(MainActivity::class.java,
        Intent(app, MainActivity::class.java).putExtra("PROFILE_TAG", profile)).setup().get()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun loggedInShowsUserQrAndClose() {
        AppPreferences.setUserLoggedIn(true)
        // With no stored name, the header takes the first and last name from the Profile extra.
        assertEquals("Pro File", main(profile).text(R.id.textViewUserName))
        // Stored names then win over the Profile's, while the position still comes from the
        // Profile.
        AppPreferences.userFirstName = "Anna"
        AppPreferences.userLastName = "Koval"
        val main = main(profile)
        assertEquals("Anna Koval Designer", "${main.text(R.id.textViewUserName)} ${main.text(R.id.textViewUserPosition)}")
        assertEquals(listOf(true, true, false, false), listOf(R.id.infoFields, R.id.openQr, R.id.textViewUserCompany,
            R.id.loginButton).map { main.shown(it) })
        main.findViewById<View>(R.id.openQr).performClick()
        assertEquals(CameraActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        main.findViewById<View>(R.id.closeDrawer).performClick()
        // Lets the close animation's timed steps run for one second of looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        drawer.computeScroll() // the slide ends in a drawing pass, which Robolectric doesn't make
        // Runs what the finished slide posted, so the drawer's open state is settled before the
        // check.
        ShadowLooper.idleMainLooper()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun loggedOutOffersLogin() {
        val main = main(null)
        // Logged out, the close button still shows, while the QR button and info fields are
        // hidden.
        assertEquals(listOf(true, true, false, false), listOf(R.id.needLoginText, R.id.closeDrawer, R.id.openQr,
            R.id.infoFields).map { main.shown(it) })
        main.findViewById<View>(R.id.loginButton).performClick()
        assertEquals(LoginFragmentActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
