package org.brirelia.presentation.ui.gallery

import android.view.View
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThumbnailLoadedListenerTest {

    @Test
    fun aThumbnailShowsOnlyOnceLoaded() {
        val view = YouTubeThumbnailView(RuntimeEnvironment.getApplication()).apply { visibility = View.GONE }
        ThumbnailLoadedListener().onThumbnailError(view, YouTubeThumbnailLoader.ErrorReason.NETWORK_ERROR)
        assertEquals(View.GONE, view.visibility)
        ThumbnailLoadedListener().onThumbnailLoaded(view, "dQw4w9WgXcQ")
        assertEquals(View.VISIBLE, view.visibility)
    }
}
