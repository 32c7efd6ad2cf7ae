// Stand-in for the player of the YouTube Android Player API, a client of the player service that
// the YouTube app carries on a device; no registry here serves it. It plays nothing: it keeps the
// cued video and whether it plays, shows both on its fragment's placeholder, and tells its state
// listener when a cued video is loading and has loaded.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * This is a concrete class here, whereas the library declares YouTubePlayer as an interface.
 */
public class YouTubePlayer {
    public static final int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;

    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    public interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    public enum ErrorReason { NOT_PLAYABLE }

    private final TextView screen;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerStateChangeListener stateListener;
    private String videoId;
    private boolean playing;

    YouTubePlayer(TextView screen) {
        this.screen = screen;
    }

    public void cueVideo(final String videoId) {
        this.videoId = videoId;
        playing = false;
        update();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null && videoId.equals(YouTubePlayer.this.videoId)) {
                    stateListener.onLoading();
                    stateListener.onLoaded(videoId);
                }
            }
        });
    }

    public void play() {
        playing = videoId != null;
        update();
    }

    public void pause() {
        playing = false;
        update();
    }

    public void release() {
        videoId = null;
        stateListener = null;
        pause();
    }

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * Both fullscreen calls do nothing here, while the library's player applies the flags and
     * reports fullscreen changes to the listener.
     */
    public void addFullscreenControlFlag(int flags) {
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
    }

    private void update() {
        screen.setText(videoId == null ? "" : (playing ? "Playing " : "Paused ") + videoId);
    }
}
