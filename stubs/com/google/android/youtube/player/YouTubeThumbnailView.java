// Stand-in for the YouTube player library's thumbnail view (not served by any registry): a plain ImageView
// whose loader shows a placeholder in place of the video's picture, which can't be fetched here.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);
    }

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {
            private OnThumbnailLoadedListener loaded;

            @Override
            public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
                loaded = listener;
            }

            @Override
            public void setVideo(String videoId) {
                if (TextUtils.isEmpty(videoId)) {
                    if (loaded != null) loaded.onThumbnailError(YouTubeThumbnailView.this, ErrorReason.INTERNAL_ERROR);
                    return;
                }
                setImageDrawable(new ColorDrawable(Color.DKGRAY));
                if (loaded != null) loaded.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
            }
        });
    }
}
