// Stand-in for the player fragment of the YouTube Android Player API: a plain black placeholder
// view on which the stand-in player writes what it has cued. initialize hands the listener a player
// at once, as the player service would once bound.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private TextView screen;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Ignores the key and always passes wasRestored as false, whereas the library validates
        // the key and reports restored state.
        listener.onInitializationSuccess(this, new YouTubePlayer(screen()), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return screen();
    }

    private TextView screen() {
        if (screen == null) {
            screen = new TextView(getActivity());
            screen.setBackgroundColor(Color.BLACK);
            screen.setTextColor(Color.WHITE);
            screen.setGravity(Gravity.CENTER);
        }
        return screen;
    }
}
