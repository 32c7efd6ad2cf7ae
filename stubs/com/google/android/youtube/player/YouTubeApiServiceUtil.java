// Stand-in for the YouTube Android Player API's service check: the stand-in player service is
// always there.
package com.google.android.youtube.player;

import android.content.Context;

public class YouTubeApiServiceUtil {
    /**
     * The context goes unused, whereas the library checks the installed YouTube app.
     */
    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SUCCESS;
    }
}
