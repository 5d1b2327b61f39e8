/*
 * Drives the email sign-in screen of LoginFragmentActivity through its views against the API stub
 * that TestApp.api() installs. type opens a fresh activity and fills both fields, and login also
 * presses the login button. The tests check that a successful sign-in saves the session in
 * AppPreferences and restarts through SplashActivity, which then opens MainActivity; that empty
 * fields and each refused answer show their own toast; and that the reset link carries the typed
 * email on.
 */
package org.brirelia.presentation.ui.activities.login

import android.view.View
import android.widget.EditText
import org.brirelia.R
import org.brirelia.TestApp
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.SplashActivity
import org.brirelia.presentation.ui.activities.activities.MainActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EmailLoginFragmentTest {
    /**
     * A getter, so each use reads the application Robolectric holds at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.api()
    }

    private fun type(email: String, password: String): LoginFragmentActivity {
        val activity = Robolectric.buildActivity(LoginFragmentActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.email_field).setText(email)
        activity.findViewById<EditText>(R.id.password_field).setText(password)
        return activity
    }

    private fun login(email: String, password: String) =
        type(email, password).also { it.findViewById<View>(R.id.loginButton).performClick() }

    @Test
    fun signInKeepsSessionSoNextLaunchOpensMain() {
        val activity = login("anna@example.com", "secret1")
        // Right after the click the latest dialog is the progress dialog; it must show while the
        // request is pending and be gone once the activity finishes.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        // The activity finishing marks the end of sign-in; the if yields null until then so the
        // await keeps waiting.
        TestApp.await { if (activity.isFinishing) true else null }
        assertFalse(progress.isShowing)
        // User id, token, first and last name joined by spaces, so one comparison covers all four
        // stored values.
        assertEquals("101 tok-anna-0001 Anna Koval", "${AppPreferences.userId} ${AppPreferences.token} " +
                "${AppPreferences.userFirstName} ${AppPreferences.userLastName}")
        assertTrue(AppPreferences.isUserLoggedIn)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // A fresh SplashActivity with the saved session starts MainActivity instead of sign-in.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun emptyFieldsAndApiRefusalsShowTheirStrings() {
        // This toast is read at once, without awaiting, unlike the refusals below.
        login("anna@example.com", "")
        assertEquals(app.getString(R.string.empty_email_and_password), ShadowToast.getTextOfLatestToast())
        // An unknown email, a wrong password and an email differing only in letter case each show
        // their own string; each await runs until the latest toast matches.
        for ((email, password, message) in listOf(
            Triple("nobody@example.com", "secret1", R.string.user_not_found),
            Triple("anna@example.com", "secret2", R.string.wrong_password),
            Triple("ANNA@example.com", "secret1", R.string.wrong_message))) {
            login(email, password)
            TestApp.await { ShadowToast.getTextOfLatestToast().takeIf { it == app.getString(message) } }
        }
        // After these refusals no token was stored.
        assertEquals(null, AppPreferences.token)
    }

    @Test
    fun resetPasswordOpensWithTypedEmail() {
        val activity = type("anna@example.com", "")
        activity.findViewById<View>(R.id.resetPassword).performClick()
        // Runs pending main-looper work so the fragment transaction has finished before the
        // container is looked up.
        ShadowLooper.idleMainLooper()
        val reset = activity.supportFragmentManager.findFragmentById(R.id.container) as ResetPasswordFragment
        // The reset fragment gets the typed email under the "email" argument key.
        assertEquals("anna@example.com", reset.requireArguments().getString("email"))
    }
}
