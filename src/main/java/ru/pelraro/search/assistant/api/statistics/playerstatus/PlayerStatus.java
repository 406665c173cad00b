/*
 * Immutable snapshot of a media player's status at one moment: playback state, current track,
 * volume, playlist flags and a source string. The constructor sets all twelve values once, and the
 * getters read them back without checks or derived values. Track position, track duration and the
 * shuffle flag are boxed and so may be null. The repeat flag, index, volume and both times are
 * primitives and always hold a value.
 */
package ru.pelraro.search.assistant.api.statistics.playerstatus;

public final class PlayerStatus {

    private final long timestampMs;
    private final PlayerStatusState state;
    private final String title;
    private final String mediaUrl;
    private final int volume;
    private final int trackIndex;
    /**
     * Boxed, so this and trackDurationMs can be null; callers must check the getter results before
     * unboxing them.
     */
    private final Long trackPositionMs;
    private final Long trackDurationMs;
    private final long trackSelectionTimeMs;
    private final boolean isPlaylistRepeatEnabled;
    /**
     * Unlike the repeat flag, this is a Boolean and can hold null as well as true or false.
     */
    private final Boolean isPlaylistShuffleEnabled;
    private final String source;

    public PlayerStatus(long timestampMs, PlayerStatusState state, String title, String mediaUrl, int volume, int trackIndex, Long trackPositionMs, Long trackDurationMs, long trackSelectionTimeMs, boolean isPlaylistRepeatEnabled, Boolean isPlaylistShuffleEnabled, String source) {
        this.timestampMs = timestampMs;
        this.state = state;
        this.title = title;
        this.mediaUrl = mediaUrl;
        this.volume = volume;
        this.trackIndex = trackIndex;
        this.trackPositionMs = trackPositionMs;
        this.trackDurationMs = trackDurationMs;
        this.trackSelectionTimeMs = trackSelectionTimeMs;
        this.isPlaylistRepeatEnabled = isPlaylistRepeatEnabled;
        this.isPlaylistShuffleEnabled = isPlaylistShuffleEnabled;
        this.source = source;
    }

    public final String getMediaUrl() {
        return this.mediaUrl;
    }

    public final String getSource() {
        return this.source;
    }

    public final PlayerStatusState getState() {
        return this.state;
    }

    public final long getTimestampMs() {
        return this.timestampMs;
    }

    public final String getTitle() {
        return this.title;
    }

    public final Long getTrackDurationMs() {
        return this.trackDurationMs;
    }

    public final int getTrackIndex() {
        return this.trackIndex;
    }

    public final Long getTrackPositionMs() {
        return this.trackPositionMs;
    }

    public final long getTrackSelectionTimeMs() {
        return this.trackSelectionTimeMs;
    }

    public final int getVolume() {
        return this.volume;
    }

    public final boolean isPlaylistRepeatEnabled() {
        return this.isPlaylistRepeatEnabled;
    }

    public final Boolean isPlaylistShuffleEnabled() {
        return this.isPlaylistShuffleEnabled;
    }
}
