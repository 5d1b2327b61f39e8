/*
 * RecyclerView adapter for gallery items. Items of type "video" get a YouTube thumbnail view that
 * loads the video's thumbnail and passes the URL to the VideoListener on tap. Other items get an
 * ImageView loaded by PicassoLoader. setListGallery does not notify the adapter, so a caller who
 * changes the list after it is shown must trigger the refresh.
 */
package org.brirelia.presentation.ui.gallery

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import org.brirelia.R
import org.brirelia.presentation.ui.utils.PicassoLoader

/** Pictures, and videos shown by their thumbnails; a tap on a video hands its URL to the VideoListener. */
class GalleryAdapter : RecyclerView.Adapter<GalleryAdapter.GalleryHolder>() {
    /**
     * Replaced whole by setListGallery; read by position in the view-type and bind calls.
     */
    private var listGallery: List<Gallery> = emptyList()
    /**
     * Stays null until set, and then taps on videos do nothing.
     */
    private var videoListener: VideoListener? = null

    class GalleryHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    fun setListGallery(listGallery: List<Gallery>) {
        this.listGallery = listGallery
    }

    fun setVideoListener(videoListener: VideoListener) {
        this.videoListener = videoListener
    }

    override fun getItemCount() = listGallery.size

    /**
     * The match is exact, so "Video" or a null type falls back to PICTURE.
     */
    override fun getItemViewType(position: Int) = if (listGallery[position].type == "video") VIDEO else PICTURE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryHolder {
        // A video's thumbnail stays hidden until ThumbnailLoadedListener hears it has loaded.
        val view = if (viewType == VIDEO) YouTubeThumbnailView(parent.context).apply { visibility = View.INVISIBLE }
        else ImageView(parent.context)
        // Rows span the width and are 200 dp tall; at density 2.0 that is 400 px.
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, (ROW_HEIGHT_DP * parent.resources.displayMetrics.density).toInt()
        )
        // The call compiles for both kinds because YouTubeThumbnailView extends ImageView, which
        // also lets one holder type store either.
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        return GalleryHolder(view)
    }

    override fun onBindViewHolder(holder: GalleryHolder, position: Int) {
        val url = listGallery[position].url
        val view = holder.image
        // Holders are created per view type, so only VIDEO rows hold a thumbnail view here.
        if (view !is YouTubeThumbnailView) {
            PicassoLoader.loadEventImg(view, url)
            return
        }
        // Initialization is asynchronous, and the loader arrives in the listener below; the view's
        // own context supplies the key string.
        view.initialize(view.context.getString(R.string.api_map_key), object : YouTubeThumbnailView.OnInitializedListener {
            override fun onInitializationSuccess(view: YouTubeThumbnailView, loader: YouTubeThumbnailLoader) {
                loader.setOnThumbnailLoadedListener(ThumbnailLoadedListener())
                // The id is the v query parameter when there is one, otherwise the last path
                // segment: a watch URL with v=abc and a short URL ending in /abc both give abc.
                Uri.parse(url).let { loader.setVideo(it.getQueryParameter("v") ?: it.lastPathSegment) }
            }
        })
        // The full URL, not the extracted id, goes to play.
        view.setOnClickListener { videoListener?.play(url) }
    }

    companion object {
        private const val PICTURE = 0
        private const val VIDEO = 1
        /**
         * Row height in dp, converted with the screen density in onCreateViewHolder.
         */
        private const val ROW_HEIGHT_DP = 200
    }
}
