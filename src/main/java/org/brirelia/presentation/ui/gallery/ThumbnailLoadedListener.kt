/*
 * Handles YouTube thumbnail load results: a loaded thumbnail makes its view visible, while a
 * failure only logs the error reason's name and leaves the view's visibility unchanged.
 */
package org.brirelia.presentation.ui.gallery

import android.view.View
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import org.brirelia.presentation.ui.utils.L

class ThumbnailLoadedListener : YouTubeThumbnailLoader.OnThumbnailLoadedListener  {

    override fun onThumbnailError(youTubeThumbnailView: YouTubeThumbnailView, errorReason: YouTubeThumbnailLoader.ErrorReason) {
        L.e(errorReason.name)
    }

    override fun onThumbnailLoaded(youTubeThumbnailView: YouTubeThumbnailView, s: String) {
        youTubeThumbnailView.visibility = View.VISIBLE
    }
}
