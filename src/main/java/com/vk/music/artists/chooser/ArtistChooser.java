package com.vk.music.artists.chooser;

import android.app.Activity;
import android.app.AlertDialog;

import com.vk.dto.music.MusicTrack;
import com.vk.music.logger.MusicLogger;
import com.vk.music.stats.LaunchContext;

/** Lists the artists of a track ("A, B feat. C" names three) for the user to pick one. */
public final class ArtistChooser {
    private ArtistChooser() {
    }

    public static void show(Activity activity, MusicTrack track, LaunchContext context) {
        if (activity == null || track.getArtist() == null) {
            return;
        }
        final String[] artists = track.getArtist().split(",\\s*|\\s+feat\\.\\s+");
        new AlertDialog.Builder(activity)
                .setTitle(track.getTitle())
                .setItems(artists, (dialog, which) -> MusicLogger.log("artist chosen: ", artists[which], context.getActionSource()))
                .show();
    }
}
