package waitingroom;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The people waiting in a call's waiting room: their ids, whether more are to load, and whether a
 * load is running.
 */
public final class WaitingRoomParticipantsData {

    public final List<String> participantIds;
    public final boolean hasMore;
    public final boolean isLoading;

    public WaitingRoomParticipantsData(List<String> participantIds, boolean hasMore, boolean isLoading) {
        this.participantIds = participantIds;
        this.hasMore = hasMore;
        this.isLoading = isLoading;
    }

    /** Takes the default (no one, nothing more, not loading) for each argument whose bit is set in mask. */
    public WaitingRoomParticipantsData(List<String> participantIds, boolean hasMore, boolean isLoading, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Collections.emptyList() : participantIds, (mask & 2) == 0 && hasMore, (mask & 4) == 0 && isLoading);
    }

    public WaitingRoomParticipantsData() {
        this(null, false, false, 7, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WaitingRoomParticipantsData)) return false;
        WaitingRoomParticipantsData other = (WaitingRoomParticipantsData) o;
        return hasMore == other.hasMore && isLoading == other.isLoading && Objects.equals(participantIds, other.participantIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(participantIds, hasMore, isLoading);
    }
}
