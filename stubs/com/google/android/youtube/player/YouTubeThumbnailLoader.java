// Stand-in for the YouTube player library's thumbnail loader (not served by any registry).
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    enum ErrorReason { NETWORK_ERROR, INTERNAL_ERROR }

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }
}
