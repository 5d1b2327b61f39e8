/*
 * Shows the email sign-in fragment in the splash layout. On success it stores the token, user id
 * and names, marks the user as signed in, starts SplashActivity and finishes itself, so back does
 * not return to sign-in.
 */
package org.brirelia.presentation.ui.activities.login

import android.content.Intent
import android.os.Bundle
import org.brirelia.R
import org.brirelia.data.entity.authenticate.AuthResponse
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.SplashActivity
import org.brirelia.presentation.ui.core.BaseFragmentActivity

/** Sign-in screen; a successful sign-in keeps the session and launches the app anew. */
class LoginFragmentActivity : BaseFragmentActivity(), OnAuthSuccess {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // After recreation the fragment manager restores the fragment, so it is added only on
        // first creation.
        if (savedInstanceState == null) addFragment(EmailLoginFragment.newInstance(), false, "")
    }

    override fun onAuthSuccess(data: AuthResponse.Data, loginType: Int) {
        AppPreferences.token = data.token
        AppPreferences.userId = data.userId
        AppPreferences.userFirstName = data.firstName
        AppPreferences.userLastName = data.lastName
        AppPreferences.setUserLoggedIn(true)
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }

    override fun onFragmentInteraction(fragmentId: Int, args: Bundle) {}
}
