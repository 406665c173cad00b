package events;

import com.vk.dto.music.MusicTrack;

/** A track changed (its download, ...): [track] is its new form. */
public final class TrackUpdatedEvent implements MusicEvent {
    public final MusicTrack track;

    public TrackUpdatedEvent(MusicTrack track) {
        this.track = track;
    }

    public MusicTrack getTrack() {
        return track;
    }
}
