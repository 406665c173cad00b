/*
 * Callbacks through which a player screen follows the player, each handing over only the piece
 * that changed, the queue as a whole list.
 */
package com.syvitix.android.audio.player;

import java.util.List;

/** Told of the player's changes by AudioFacade. */
public interface PlayerListener {
    void onStateChanged(PlayerState state, TrackInfo info);

    void onTrackChanged(PlayerTrack track);

    void onTrackListChanged(List<PlayerTrack> list);

    void onProgressChanged(TrackInfo info);

    void onBufferingChanged(TrackInfo info);

    void onParamsChanged(PlayerParams params);
}
