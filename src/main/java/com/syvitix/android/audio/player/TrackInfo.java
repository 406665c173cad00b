/*
 * Holds one snapshot of the current track with its numbers already worked out. The constructor
 * turns the player's fractional playing and buffering positions into a position and a percentage.
 * The getters fall back to null or 0 when no track is set.
 */
package com.syvitix.android.audio.player;

import com.syvitix.android.audio.PlayerAction;
import com.vk.dto.music.MusicTrack;

/** The current track of the player with its position, length and buffered part; an ad while [ad]. */
public final class TrackInfo {
    private final PlayerTrack track;
    private final int positionMs;
    private final int bufferedPercent;
    private final boolean ad;

    public TrackInfo(PlayerTrack track, float playingPosition, float bufferingPosition, boolean ad) {
        this.track = track;
        // getDuration() reads track, so track must be assigned above; e.g. 0.25 of a track whose
        // getDuration() is 200000 gives 50000, and with no track this gives 0.
        this.positionMs = (int) (playingPosition * getDuration());
        // A fraction of 0.6 becomes 60; the cast drops the rest, so 0.999 gives 99.
        this.bufferedPercent = (int) (bufferingPosition * 100);
        this.ad = ad;
    }

    public boolean hasTrack() {
        return track != null;
    }

    public PlayerTrack getPlayerTrack() {
        return track;
    }

    public MusicTrack getTrack() {
        return track == null ? null : track.getTrack();
    }

    public boolean isNotAd() {
        return !ad;
    }

    /** During an ad only play/pause and skipping the ad are allowed. */
    public boolean isActionAvailable(PlayerAction... actions) {
        if (!hasTrack()) {
            return false;
        }
        // True as soon as one requested action is allowed: outside an ad every action passes,
        // during an ad (seek, skipAd) is true through skipAd, and an empty call gives false.
        for (PlayerAction action : actions) {
            if (!ad || action == PlayerAction.playPause || action == PlayerAction.skipAd) {
                return true;
            }
        }
        return false;
    }

    public String getTitle() {
        return hasTrack() ? getTrack().getTitle() : null;
    }

    public String getSubtitle() {
        return hasTrack() ? getTrack().getSubtitle() : null;
    }

    public String getArtist() {
        return hasTrack() ? getTrack().getArtist() : null;
    }

    public int getPosition() {
        return positionMs;
    }

    public int getDuration() {
        // The track's duration times 1000, the same unit positionMs is scaled to; 0 without a
        // track.
        return hasTrack() ? getTrack().getDuration() * 1000 : 0;
    }

    public int getBufferedPercent() {
        return bufferedPercent;
    }
}
