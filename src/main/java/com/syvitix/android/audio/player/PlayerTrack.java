package com.syvitix.android.audio.player;

import com.vk.dto.music.MusicTrack;

/** A track of the player's queue; [uid] names it in the queue. */
public final class PlayerTrack {
    public final String uid;
    private final MusicTrack track;

    public PlayerTrack(MusicTrack track) {
        this.track = track;
        this.uid = track.getUniqueId();
    }

    public MusicTrack getTrack() {
        return track;
    }
}
