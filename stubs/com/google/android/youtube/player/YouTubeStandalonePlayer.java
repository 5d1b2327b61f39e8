// Stand-in for the YouTube player library's standalone player (not served by any registry): the intent
// that starts the player for one video.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {
    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent("com.google.android.youtube.api.StandalonePlayerActivity.START")
                .putExtra("video_id", videoId)
                .putExtra("developer_key", developerKey)
                .putExtra("app_package", activity.getPackageName());
    }
}
