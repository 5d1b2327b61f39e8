// Stand-in for the YouTube player library's thumbnail loader (not served by any registry).
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    enum ErrorReason { NETWORK_ERROR, INTERNAL_ERROR }

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    /** Shows the video's thumbnail in the view it was initialised for, then tells the listener. */
    void setVideo(String videoId);
}
