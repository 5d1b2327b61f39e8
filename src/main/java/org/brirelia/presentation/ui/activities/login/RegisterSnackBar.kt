package org.brirelia.presentation.ui.activities.login

import android.content.Context
import android.content.Intent
import android.view.View
import com.google.android.material.snackbar.Snackbar
import org.brirelia.R

/** Tells a logged-out user to sign in; its action runs [onSignIn], or opens the login screen. */
object RegisterSnackBar {

    @JvmStatic
    fun showSnackbar(view: View?, context: Context, onSignIn: View.OnClickListener?) {
        if (view == null) return
        Snackbar.make(view, R.string.register_snackbar_text, Snackbar.LENGTH_LONG)
            .setAction(R.string.register_snackbar_action, onSignIn ?: View.OnClickListener {
                context.startActivity(Intent(context, LoginFragmentActivity::class.java))
            })
            .show()
    }
}
