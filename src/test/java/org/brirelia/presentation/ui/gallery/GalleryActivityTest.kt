/*
 * Drives GalleryActivity against the API stub's gallery data and checks it through the pics_list
 * RecyclerView. open starts the activity with an event id in the intent and waits for a condition;
 * the tests expect three items for event 1, one for event 2 and none for event 3. swipe fires the
 * SwipeRefreshLayout's listener as a pull would, after a test has changed the stub data, to check
 * the reload. The offline test swaps the queue inside RequestQueueUtil for one whose every request
 * fails.
 */
package org.brirelia.presentation.ui.gallery

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Network
import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.toolbox.NoCache
import com.google.android.youtube.player.YouTubeThumbnailView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.net.UnknownHostException
import org.brirelia.R
import org.brirelia.TestApp
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.stub.ApiStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GalleryActivityTest {
    /**
     * Kept so a test can change the data the stub serves after the activity has opened.
     */
    private lateinit var api: ApiStub

    @Before
    fun setUp() {
        TestApp.reset()
        api = TestApp.api()
    }

    /** Opens the gallery as AboutEventFragment does and waits until [done] holds. */
    private fun open(eventId: Long, done: (GalleryActivity) -> Boolean): GalleryActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GalleryActivity::class.java)
            .putExtra("EVENT_ID_TAG", eventId)
        // The takeIf turns a false condition into null, so the await keeps checking until it
        // holds.
        return Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
            .also { TestApp.await<Boolean> { done(it).takeIf { it } } }
    }

    /**
     * Null while the list has no adapter yet.
     */
    private fun GalleryActivity.count() = findViewById<RecyclerView>(R.id.pics_list).adapter?.itemCount

    private fun GalleryActivity.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.pics_list)
        // Exact 480 by 2000 pixel specs give room for all rows, so each position has a view holder
        // and the !! does not fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        return (0 until count()!!).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun listsPicturesAndVideosWithTheirThumbnails() {
        val rows = open(1) { it.count() == 3 }.rows()
        // The first item is a picture; the other two are videos shown as YouTube thumbnail views.
        assertEquals(listOf(false, true, true), rows.map { it is YouTubeThumbnailView })
        assertTrue(rows.all { it.visibility == View.VISIBLE })
    }

    @Test
    fun swipeLoadsTheGalleryAgain() {
        val activity = open(2) { it.count() == 1 }
        // A second video for event 2 is added after the first load, so only a reload can show it.
        api.data().getAsJsonArray("gallery")
            .add(JsonParser.parseString("""{"event_id": 2, "type": "video", "url": "https://youtu.be/dd2"}"""))
        val swipe = activity.swipe()
        // Waits until both items show and the spinner has stopped.
        TestApp.await { (activity.count() == 2 && !swipe.isRefreshing).takeIf { it } }
    }

    @Test
    fun swipeOnAnEmptiedGalleryStopsTheSpinner() {
        val activity = open(2) { it.count() == 1 }
        // The gallery array is replaced by an empty one, so the reload finds nothing.
        api.data().add("gallery", JsonArray())
        val swipe = activity.swipe()
        // The no-result message appears, and the spinner must be stopped even though no rows came
        // back.
        TestApp.await { (activity.findViewById<View>(R.id.no_result_message).visibility == View.VISIBLE).takeIf { it } }
        assertFalse(swipe.isRefreshing)
    }

    /** Pulls the list down as a user does: the spinner turns and the listener is called. */
    private fun GalleryActivity.swipe(): SwipeRefreshLayout {
        val swipe = findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        // Setting isRefreshing does not call the listener, so it is read from the private
        // mListener field and called directly.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        return swipe
    }

    @Test
    fun emptyAnswerShowsNoResultMessage() {
        open(3) { it.findViewById<View>(R.id.no_result_message).visibility == View.VISIBLE }
    }

    @Test
    fun unreachableHostShowsNoInternetConnection() {
        // A failed lookup as Android reports it (this JVM's hosts file reports it in other words).
        val offline = RequestQueue(NoCache(), Network {
            throw NoConnectionError(UnknownHostException("Unable to resolve host \"api.example\": No address associated with hostname"))
        }).apply { start() }
        // The private static queue field is replaced, so the activity's request goes through the
        // failing queue.
        RequestQueueUtil::class.java.getDeclaredField("queue").apply { isAccessible = true }.set(null, offline)
        // Waits for any toast, then checks it is the no-connection string.
        val activity = open(1) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tapOnVideoPlaysTheIdFromItsUrlAndUnknownUrlPlaysNothing() {
        val activity = open(1) { it.count() == 3 }
        val rows = activity.rows()
        rows[1].performClick()
        // The second row's video id is passed as the "video_id" extra of the started activity.
        assertEquals("kt1Meetup", shadowOf(activity).nextStartedActivity.getStringExtra("video_id"))
        rows[2].performClick()
        // The third row's URL yields no id, so no activity is started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun homeGoesBack() {
        // The condition holds at once, so no data is awaited.
        val activity = open(1) { true }
        shadowOf(activity).clickMenuItem(android.R.id.home)
        // The home item finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
