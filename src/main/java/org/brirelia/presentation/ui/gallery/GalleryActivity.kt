/*
 * Shows an event's gallery as a list: it reads the event id from the launching intent, sends a
 * gallery JSON request through the shared Volley queue and hands the parsed items to a
 * GalleryAdapter. Pull-to-refresh repeats the same request, and both the success and error
 * listeners stop the refresh spinner. The adapter gets this activity as its VideoListener, so a
 * video tap calls play, which pulls a YouTube id out of the URL and opens the standalone YouTube
 * player. The toolbar's home button either hides the about-event fragment or falls back to normal
 * back handling.
 */
package org.brirelia.presentation.ui.gallery

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.brirelia.R
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.activities.event.fragment.AboutEventFragment
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.presentation.ui.utils.L

class GalleryActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, VideoListener {

    /**
     * Checked by onClickBack: the home button hides this fragment only when it is set and visible.
     */
    private var fragment: AboutEventFragment? = null
    /**
     * Set in onCreate before any request is made; onRefresh relies on it already holding a value.
     */
    private var eventId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before setActionBar and initList look up their views by id.
        setContentView(R.layout.gallery_activity)
        setActionBar()
        // The cast gives null when the extra is absent, and the elvis fallback turns that into -1,
        // so the !! uses below never see null.
        eventId = intent.extras?.get("EVENT_ID_TAG") as Long? ?: -1
        initList()
        loadRecycleViewData(eventId!!)
    }

    private fun initList() {
        findViewById<RecyclerView>(R.id.pics_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.pics_list).layoutManager = LinearLayoutManager(this)
        // Registers this activity so a swipe gesture triggers onRefresh.
        findViewById<SwipeRefreshLayout>(R.id.swipe_container).setOnRefreshListener(this)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onClickBack()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onRefresh() {
        loadRecycleViewData(eventId!!)
    }

    override fun play(url: String) {
        // A URL that matches no YouTube prefix gives null, and then nothing is started.
        var videoId = parseVideoUrl(url)
        videoId?.let {
            // Opens the standalone YouTube player with the extracted id and passes the api_map_key
            // string resource as the key.
            startActivity(
                YouTubeStandalonePlayer.createVideoIntent(
                    this, getString(R.string.api_map_key),
                    videoId
                )
            )
        }
    }

    // Returns the part of the URL that follows the first known YouTube prefix it contains.
    private fun parseVideoUrl(url: String): String? {
        for (tag in getListOfYouTubeUrl()) {
            if (url.contains(tag)) {
                return url.substring(url.indexOf(tag) + tag.length, url.length)
            }
        }
        return null
    }

    /**
     * The https and http forms are both listed because matching is a plain substring check; list
     * order decides which prefix wins.
     */
    private fun getListOfYouTubeUrl(): ArrayList<String> {
        val tags: ArrayList<String> = ArrayList()
        tags.add("https://www.youtube.com/watch?v=")
        tags.add("https://youtu.be/")
        tags.add("https://www.youtube.com/embed/")
        tags.add("http://www.youtube.com/watch?v=")
        tags.add("http://youtu.be/")
        tags.add("http://www.youtube.com/embed/")
        return tags
    }

    private fun onClickBack() {
        // Uses the activity's normal back handling unless the about-event fragment exists and is
        // visible, in which case only that fragment is hidden.
        if (supportFragmentManager.fragments == null ||
            supportFragmentManager.fragments.size <= 0 || fragment == null || !fragment!!.isVisible
        ) {
            onBackPressed()
        } else {
            hideFragment(fragment as Fragment)
        }
    }

    private fun loadRecycleViewData(eventId: Long) {
        val request =
            GalleryJSONRequest(
                eventId,
                getGallerySuccessListener(),
                getErrorListener()
            )
        RequestQueueUtil.addRequest(this, request)
    }

    private fun getGallerySuccessListener(): Response.Listener<JSONArray> {
        return object :
            Response.Listener<JSONArray> {
            override fun onResponse(response: JSONArray?) {
                // The spinner is stopped first so it clears on both the empty path and the
                // populated path.
                findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false
                // A null or empty array shows the no-result message and returns without touching
                // the adapter, so any items shown before stay in the list.
                if (response == null || response.length() == 0) {
                    Utils.setVisibility(
                        findViewById<TextView>(R.id.no_result_message),
                        true,
                        true
                    )
                    return
                }
                // The anonymous TypeToken keeps the List<Gallery> element type at runtime, so Gson
                // builds Gallery objects rather than generic maps.
                val result =
                    GsonUtils.getGson()
                        .fromJson<List<Gallery>>(response.toString(), object : TypeToken<List<Gallery>>() {}.type)
                updateData(result)
            }
        }
    }

    private fun updateData(result: List<Gallery>) {
        // The adapter is created and given this activity as VideoListener only on the first load;
        // later loads only replace its list.
        if (findViewById<RecyclerView>(R.id.pics_list).adapter == null) {
            val adapter = GalleryAdapter()
            adapter.setListGallery(result)
            adapter.setVideoListener(this)
            findViewById<RecyclerView>(R.id.pics_list).adapter = adapter
        } else {
            (findViewById<RecyclerView>(R.id.pics_list).adapter as GalleryAdapter).setListGallery(
                result
            )
        }
        (findViewById<RecyclerView>(R.id.pics_list).adapter as GalleryAdapter).notifyDataSetChanged()
    }

    private fun getErrorListener(): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false
                // When the server sent a response, its raw body is logged as an error.
                if (error?.networkResponse != null) {
                    L.e(String(error.networkResponse.data))
                }
                if (error?.message != null) {
                    L.d(error.message as String)
                    // A host-name resolution failure counts as having no connection and is shown
                    // to the user as a short toast.
                    if (!TextUtils.isEmpty(error.message) &&
                        error.message!!.contains("No address associated with hostname")) {

                        Toast.makeText(
                            this@GalleryActivity,
                            R.string.no_internet_connection,
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                    error.printStackTrace()
                }
            }
        }
    }

    private fun setActionBar() {
        // The title colour is set on the Toolbar before it becomes the support action bar, whose
        // title is set below.
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.WHITE)
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
            it.title = resources.getString(R.string.event_action_title_gallery)
        }
    }

    private fun hideFragment(fragment: Fragment) {
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(
            R.anim.enter_anim, R.anim.exit_anim
        )
        ft.hide(fragment)
        // commitAllowingStateLoss lets the hide go through even after the activity's state has
        // been saved, instead of throwing.
        ft.commitAllowingStateLoss()
    }

}
