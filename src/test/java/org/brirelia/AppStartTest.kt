/*
 * Asserts only that the manifest's launcher is SplashActivity; the rest prints where the splash
 * routed and what that screen shows.
 */
package org.brirelia

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.brirelia.presentation.ui.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start, as its host does it: the API stand-in runs with its data file, the manifest's
 * launcher activity opens, and the screen it routed to is printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startOpensTheLauncherAndReportsWhereItRouted() {
        // Reset runs before the ApiStub starts, so no preferences, session or request queue left
        // by another test can change where the splash goes.
        TestApp.reset()
        TestApp.api()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // The routing is read from the shadow application's queue of started activities; if
        // nothing was started, the assignment to a non-null Intent fails.
        val next: Intent = shadowOf(app).nextStartedActivity
        println("Started ${splash.javaClass.simpleName}; it routed to ${next.component!!.className}")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java), next)
            .setup().get()
        println("Screen ${screen.javaClass.simpleName} shows: " + texts(screen.window.decorView).joinToString(" | "))
    }

    /**
     * Walks the views depth first. A hidden view hides its whole subtree, and a blank TextView
     * falls back to its hint, which is dropped if it is null too.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.ifBlank { view.hint?.toString() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
