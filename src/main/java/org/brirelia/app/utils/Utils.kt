/*
 * View helpers shared across the app. Toasts go through the application context, so they need no
 * activity but do need the application to have started. The visibility switch does nothing for a
 * null view.
 */
package org.brirelia.app.utils

import android.view.View
import android.widget.Toast
import org.brirelia.app.AndroidApplication

object Utils {

    @JvmStatic
    fun showToast(message: String) {
        Toast.makeText(AndroidApplication.context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(messageRes: Int) {
        showToast(AndroidApplication.context.getString(messageRes))
    }

    /** Shows the view, or hides it: GONE when [gone], otherwise INVISIBLE. */
    @JvmStatic
    @JvmOverloads
    fun setVisibility(view: View?, visible: Boolean, gone: Boolean = true) {
        view?.visibility = if (visible) View.VISIBLE else if (gone) View.GONE else View.INVISIBLE
    }
}
