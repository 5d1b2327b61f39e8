// Stand-in for the YouTube player library's thumbnail view (not served by any registry): a plain ImageView.
package com.google.android.youtube.player;

import android.content.Context;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {
    public YouTubeThumbnailView(Context context) {
        super(context);
    }
}
