/*
 * Base class for media tracks that carries only a TrackType; two tracks are equal only when they
 * are the same concrete class with the same type.
 */
package one.video.player.tracks;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Track {
    public final TrackType type;

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        // Intrinsics.areEqual compares the classes with a null check, so a null argument yields
        // false, and an AUDIO track of one subclass never equals an AUDIO track of another
        // subclass.
        if (!Intrinsics.areEqual(getClass(), o == null ? null : o.getClass())) { return false; }
        Track track = (Track) o;
        return type == track.type;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + type.hashCode();
        return result;
    }

    public Track(TrackType type) {
        this.type = type;
    }

    /**
     * The marker argument is ignored; this simply delegates to the one-argument constructor.
     */
    public Track(TrackType type, DefaultConstructorMarker marker) {
        this(type);
    }

    public enum TrackType {
        AUDIO,
        VIDEO,
        TEXT;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static final TrackType[] getAll() {
            return new TrackType[]{AUDIO, VIDEO, TEXT};
        }
    }
}
