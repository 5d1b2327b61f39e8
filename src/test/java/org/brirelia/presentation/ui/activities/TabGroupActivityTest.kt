/*
 * Tests the stack of child activities that TabGroupActivity runs through its LocalActivityManager.
 * The top child's window is shown, and back finishes the top child, or the parent when one child
 * is left. removeChild finishes all but the first.
 */
package org.brirelia.presentation.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.android.sdksandbox.flags.CustomFeatureFlags
import com.android.sdksandbox.flags.Flags
import org.brirelia.TestApp
import org.brirelia.presentation.ui.activities.camera.CameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class TabGroupActivityTest {
    private lateinit var group: TabGroupActivity
    private lateinit var parent: Activity

    @Before
    fun setUp() {
        TestApp.reset()
        // Launching a child asks the package manager about SDK sandboxes, which Robolectric can't answer.
        ReflectionHelpers.setStaticField(Flags::class.java, "FEATURE_FLAGS", CustomFeatureFlags { _, _ -> false })
        group = Robolectric.buildActivity(TabGroupActivity::class.java).setup().get()
        parent = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // The group sits in a tab host; Robolectric's getParent() gives only what the test sets.
        shadowOf(group).setParent(parent)
    }

    /**
     * Children start in the order given, so the last id ends on top.
     */
    private fun start(vararg ids: String) = ids.forEach { group.startChildActivity(it, Intent(group, CameraActivity::class.java)) }

    /**
     * Returns null once the manager has dropped that child.
     */
    private fun child(id: String): Activity? = group.localActivityManager.getActivity(id)

    /**
     * The group's content holds one view, the shown child's decor view.
     */
    private fun shown() = group.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    @Test
    fun startedChildIsShown() {
        start("a", "b")
        // assertSame checks identity: the top child's own window is shown.
        assertSame(child("b")!!.window.decorView, shown())
    }

    @Test
    fun backFinishesTopChildWhichPopsThenParent() {
        start("a", "b")
        val top = child("b")!!
        // With two children, back finishes only the top one.
        group.onBackPressed()
        assertEquals(listOf(false, true), listOf(child("a")!!.isFinishing, top.isFinishing))
        // On a device the child's finish() calls this; Robolectric's finish() only marks the child.
        group.finishFromChild(top)
        // finishFromChild removes the top id from the manager and shows the one below again.
        assertNull(child("b"))
        assertSame(child("a")!!.window.decorView, shown())
        // While a child remains, the parent stays open; back with the last child finishes the
        // parent.
        assertFalse(parent.isFinishing)
        group.onBackPressed()
        assertTrue(parent.isFinishing)
    }

    @Test
    fun removeChildFinishesAllButTheFirst() {
        start("a", "b", "c")
        group.removeChild()
        assertEquals(listOf(false, true, true), listOf("a", "b", "c").map { child(it)!!.isFinishing })
    }
}
