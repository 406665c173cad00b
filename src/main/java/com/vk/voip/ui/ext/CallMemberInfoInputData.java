/*
 * Wraps a call member's info so it can pass through the Serializer stream format. serializeTo
 * writes the fields in a fixed order, and the Serializer constructor reads them back in exactly
 * that order; that order is the whole contract between the two sides. A label takes three slots, a
 * boolean flag, an int and a string, whichever kind it is. Strings that read back as null become
 * empty strings, and CREATOR rebuilds instances from a stream.
 */
package com.vk.voip.ui.ext;

import com.vk.core.serialize.Serializer;
import com.vk.voip.dto.profiles.VoipFriendStatus;

import xsna.CallMemberInfo;
import xsna.CallMemberLabel;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CallMemberInfoInputData extends Serializer.StreamParcelableAdapter {
    /**
     * The Serializer calls this factory to rebuild instances and to allocate typed arrays of them.
     */
    public static final Serializer.Creator<CallMemberInfoInputData> CREATOR = new Serializer.Creator() {
        @Override
        public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
            return new CallMemberInfoInputData(serializer);
        }

        @Override
        public Serializer.StreamParcelable[] newArray(int size) {
            return new CallMemberInfoInputData[size];
        }
    };

    public final CallMemberInfo info;

    public CallMemberInfoInputData(CallMemberInfo info) {
        this.info = info;
    }

    /**
     * Reads with the same types and in the same order that serializeTo writes; if either side is
     * reordered, every later field is read from the wrong slot.
     */
    public CallMemberInfoInputData(Serializer s) {
        CallMemberLabel label;
        String id = orEmpty(s.readString());
        // True marks a plain label and false an indexed one, matching the flag that serializeTo
        // writes.
        if (s.readBoolean()) {
            // the index is written for plain labels too, but not used
            s.readInt();

            label = new CallMemberLabel.Plain(orEmpty(s.readString()));
        } else {
            int index = s.readInt();
            label = new CallMemberLabel.Indexed(orEmpty(s.readString()), index);
        }
        boolean isHost = s.readBoolean();
        boolean isModerator = s.readBoolean();
        boolean canKick = s.readBoolean();
        boolean isFriend = s.readBoolean();
        boolean isFavorite = s.readBoolean();
        boolean followState = s.readBoolean();
        // serializeTo writes getIndex(), and this line uses that number as a position in values(),
        // so each status's index has to equal its declaration position; an out-of-range number
        // throws ArrayIndexOutOfBoundsException.
        VoipFriendStatus friendStatus = VoipFriendStatus.values()[s.readInt()];
        String shortName = orEmpty(s.readString());
        String firstName = orEmpty(s.readString());
        String lastName = orEmpty(s.readString());
        String deactivated = orEmpty(s.readString());
        String avatar = orEmpty(s.readString());
        boolean isOnline = s.readBoolean();
        boolean isCurrentUser = s.readBoolean();
        boolean participant = s.readBoolean();

        info = new CallMemberInfo(id, label, isHost, isModerator, canKick, isFriend, isFavorite, followState, friendStatus, shortName, firstName, lastName, deactivated, avatar, isOnline, isCurrentUser, participant);
    }

    public final CallMemberInfo getInfo() {
        return info;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeString(info.getId());

        CallMemberLabel label = info.getLabel();
        // A Plain label writes true, a 0 index and its text; an Indexed label writes false, its
        // real index and its text, so both kinds use the same flag, int, string layout.
        if (label instanceof CallMemberLabel.Plain) {
            s.writeBoolean(true);
            s.writeInt(0);
            s.writeString(((CallMemberLabel.Plain) label).getText());
        } else if (label instanceof CallMemberLabel.Indexed) {
            s.writeBoolean(false);
            s.writeInt(((CallMemberLabel.Indexed) label).getIndex());
            s.writeString(((CallMemberLabel.Indexed) label).getText());
        }

        s.writeBoolean(info.isHost());
        s.writeBoolean(info.isModerator());
        s.writeBoolean(info.canKick());
        s.writeBoolean(info.isFriend());
        s.writeBoolean(info.isFavorite());
        s.writeBoolean(info.getFollowState());
        // Written as the status's index; the constructor reads it back through values().
        s.writeInt(info.getFriendStatus().getIndex());
        s.writeString(info.getShortName());
        s.writeString(info.getFirstName());
        s.writeString(info.getLastName());
        s.writeString(info.getDeactivated());
        s.writeString(info.getAvatar());
        s.writeBoolean(info.isOnline());
        s.writeBoolean(info.isCurrentUser());
        s.writeBoolean(info.isParticipant());
    }

    /**
     * Turns a null read from the stream into "", so every string handed to CallMemberInfo by the
     * constructor is non-null.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
