/*
 * Holds an immutable snapshot of one call's state. This covers display data, participant id sets
 * for membership, connection, talking, raised hands and media, per-participant audio, video and
 * screencast option-state maps, roles, pins and waiting-room settings. New states are built, not
 * edited: copy replaces every value, copyWithDefaults picks per argument between a new value and
 * the current one by bit masks, and the mask constructor fills omitted arguments with defaults.
 * Every creation path ends in the primary constructor, the only place that derives
 * tokenizedCallerFlag from tokenizedCallerId. Instances cross Android components as a Parcelable,
 * so writeToParcel and the Parcel constructor must keep the same field order. The three
 * option-state maps go through the shared ParcelMapCodec as Bundles.
 */
package com.vk.voip.dto;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

import com.vk.dto.common.id.UserId;
import com.vk.voip.api.dto.VoipAnonymousUserInfo;
import com.vk.voip.api.dto.VoipChatInfo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import ru.ok.android.webrtc.media_options.MediaOptionState;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import userids.UserIdChecks;

import waitingroom.WaitingRoomParticipantsData;

/**
 * Every field is final, but the sets and maps are stored exactly as passed in. They stay mutable
 * if the caller handed in mutable collections.
 */
public final class VoipCallInfo implements Parcelable {

    /**
     * One codec instance shared by writeToParcel and the Parcel constructor for the three
     * option-state maps. ParcelMapCodec has no fields, so sharing it carries no state between
     * calls.
     */
    public static final ParcelMapCodec mapCodec = new ParcelMapCodec(null);
    /**
     * Android locates the Parcelable factory through this public static field named CREATOR.
     * createFromParcel hands the parcel to the Parcel constructor, which must read fields in the
     * order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<VoipCallInfo> CREATOR = new Parcelable.Creator<VoipCallInfo>() {
        @Override
        public VoipCallInfo createFromParcel(Parcel parcel) {
            return new VoipCallInfo(parcel);
        }

        @Override
        public VoipCallInfo[] newArray(int size) {
            // Returns an array of the requested length filled with nulls, as the
            // Parcelable.Creator contract expects.
            return new VoipCallInfo[size];
        }
    };
    /**
     * Nullable. isJoinable treats a non-null link as enough to join, and hashCode maps null to 0.
     */
    public final String joinLink;
    public final long dialogId;
    public final String shortName;
    public final String fullName;
    public final String photoMax;
    public final boolean isFemale;
    public final boolean isVerified;
    /**
     * Participant ids as strings. When the mask constructor defaults maxMembersCount (bit 256), it
     * takes this set's size.
     */
    public final Set<String> membersIds;
    public final int maxMembersCount;
    public final Set<String> acceptingIds;
    public final Set<String> connectingIds;
    public final Set<String> talkingIds;
    /**
     * Nullable, and null is also its default under mask bit 4096.
     */
    public final String speakerId;
    public final Set<String> raiseHandIds;
    public final Set<String> withAudioIds;
    public final Set<String> withVideoIds;
    public final Set<String> withScreencastIds;
    /**
     * Keyed by participant id string. It is parcelled through ParcelMapCodec, which drops entries
     * whose value is not a MediaOptionState on read.
     */
    public final Map<String, MediaOptionState> audioOptionStates;
    public final Map<String, MediaOptionState> videoOptionStates;
    public final Map<String, MediaOptionState> screencastOptionStates;
    public final Set<String> creatorIds;
    public final Set<String> adminIds;
    /**
     * Both pin ids are nullable and default to null under mask bits 4194304 and 8388608.
     */
    public final String pinnedForMeId;
    public final String pinnedForAllId;
    /**
     * Holds Long ids, unlike the string id sets above, so it is written as a primitive long array
     * rather than a string array.
     */
    public final Set<Long> chatAdminsVkIds;
    public final boolean isServerTopology;
    public final boolean canModifyLink;
    /**
     * Nullable; hasAnonymousUserInfo and isJoinable test it for null.
     */
    public final VoipAnonymousUserInfo anonymousUserInfo;
    public final VoipChatInfo chatInfo;
    public final boolean isGroupCall;
    public final boolean isAnonJoinForbidden;
    /**
     * Not written by writeToParcel, so an unparcelled instance gets a fresh default object from
     * the mask constructor instead of the sender's value.
     */
    public final WaitingRoomParticipantsData waitingRoomParticipantsData;
    public final int unreadMsgCount;
    public final boolean waitingRoomEnabled;
    /**
     * Not written by writeToParcel, so an unparcelled instance carries false here whatever the
     * sender held.
     */
    public final boolean isRecurrent;
    public final UserId tokenizedCallerId;
    /**
     * Derived, not passed in: the primary constructor sets it from tokenizedCallerId through
     * UserIdChecks.isCallerFlagged. equals, hashCode and toString leave it out and use
     * tokenizedCallerId instead.
     */
    public final boolean tokenizedCallerFlag;

    /**
     * No argument is checked here. However, hashCode dereferences shortName, fullName, photoMax,
     * every set and map, waitingRoomParticipantsData and tokenizedCallerId. writeToParcel also
     * calls toArray or entrySet on every collection, so those values must be non-null.
     */
    public VoipCallInfo(String joinLink, long dialogId, String shortName, String fullName, String photoMax, boolean isFemale, boolean isVerified, Set<String> membersIds, int maxMembersCount, Set<String> acceptingIds, Set<String> connectingIds, Set<String> talkingIds, String speakerId, Set<String> raiseHandIds, Set<String> withAudioIds, Set<String> withVideoIds, Set<String> withScreencastIds, Map<String, ? extends MediaOptionState> audioOptionStates, Map<String, ? extends MediaOptionState> videoOptionStates, Map<String, ? extends MediaOptionState> screencastOptionStates, Set<String> creatorIds, Set<String> adminIds, String pinnedForMeId, String pinnedForAllId, VoipAnonymousUserInfo anonymousUserInfo, VoipChatInfo chatInfo, boolean isGroupCall, boolean isServerTopology, int unreadMsgCount, Set<Long> chatAdminsVkIds, boolean canModifyLink, boolean isAnonJoinForbidden, boolean waitingRoomEnabled, boolean isRecurrent, WaitingRoomParticipantsData waitingRoomParticipantsData, UserId tokenizedCallerId) {
        this.joinLink = joinLink;
        this.dialogId = dialogId;
        this.shortName = shortName;
        this.fullName = fullName;
        this.photoMax = photoMax;
        this.isFemale = isFemale;
        this.isVerified = isVerified;
        this.membersIds = membersIds;
        this.maxMembersCount = maxMembersCount;
        this.acceptingIds = acceptingIds;
        this.connectingIds = connectingIds;
        this.talkingIds = talkingIds;
        this.speakerId = speakerId;
        this.raiseHandIds = raiseHandIds;
        this.withAudioIds = withAudioIds;
        this.withVideoIds = withVideoIds;
        this.withScreencastIds = withScreencastIds;
        // The unchecked cast only narrows the wildcard type for the field; the same map object is
        // kept.
        this.audioOptionStates = (Map<String, MediaOptionState>) audioOptionStates;
        this.videoOptionStates = (Map<String, MediaOptionState>) videoOptionStates;
        this.screencastOptionStates = (Map<String, MediaOptionState>) screencastOptionStates;
        this.creatorIds = creatorIds;
        this.adminIds = adminIds;
        this.pinnedForMeId = pinnedForMeId;
        this.pinnedForAllId = pinnedForAllId;
        this.anonymousUserInfo = anonymousUserInfo;
        this.chatInfo = chatInfo;
        this.isGroupCall = isGroupCall;
        this.isServerTopology = isServerTopology;
        this.unreadMsgCount = unreadMsgCount;
        this.chatAdminsVkIds = chatAdminsVkIds;
        this.canModifyLink = canModifyLink;
        this.isAnonJoinForbidden = isAnonJoinForbidden;
        this.waitingRoomEnabled = waitingRoomEnabled;
        this.isRecurrent = isRecurrent;
        this.waitingRoomParticipantsData = waitingRoomParticipantsData;
        this.tokenizedCallerId = tokenizedCallerId;
        // Runs after the other assignments and reads the argument. Because copy and the parcel
        // path both come through here, every new instance gets the flag recomputed for its own
        // tokenizedCallerId.
        this.tokenizedCallerFlag = UserIdChecks.isCallerFlagged(tokenizedCallerId);
    }

    // Replaces every argument whose bit is set in mask/mask2 with its default value.
    public VoipCallInfo(String joinLink, long dialogId, String shortName, String fullName, String photoMax, boolean isFemale, boolean isVerified, Set membersIds, int maxMembersCount, Set acceptingIds, Set connectingIds, Set talkingIds, String speakerId, Set raiseHandIds, Set withAudioIds, Set withVideoIds, Set withScreencastIds, Map audioOptionStates, Map videoOptionStates, Map screencastOptionStates, Set creatorIds, Set adminIds, String pinnedForMeId, String pinnedForAllId, VoipAnonymousUserInfo anonymousUserInfo, VoipChatInfo chatInfo, boolean isGroupCall, boolean isServerTopology, int unreadMsgCount, Set chatAdminsVkIds, boolean canModifyLink, boolean isAnonJoinForbidden, boolean waitingRoomEnabled, boolean isRecurrent, WaitingRoomParticipantsData waitingRoomParticipantsData, UserId tokenizedCallerId, int mask, int mask2, DefaultConstructorMarker marker){this((mask & 1) != 0 ? null : joinLink, dialogId, shortName, fullName, photoMax, isFemale, isVerified, membersIds, (mask & 256) != 0 ? membersIds.size() : maxMembersCount, (mask & 512) != 0 ? SetsKt.emptySet() : acceptingIds, (mask & 1024) != 0 ? SetsKt.emptySet() : connectingIds, (mask & 2048) != 0 ? SetsKt.emptySet() : talkingIds, (mask & 4096) != 0 ? null : speakerId, (mask & 8192) != 0 ? SetsKt.emptySet() : raiseHandIds, (mask & 16384) != 0 ? SetsKt.emptySet() : withAudioIds, (32768 & mask) != 0 ? SetsKt.emptySet() : withVideoIds, (65536 & mask) != 0 ? SetsKt.emptySet() : withScreencastIds, (131072 & mask) != 0 ? MapsKt.emptyMap() : audioOptionStates, (262144 & mask) != 0 ? MapsKt.emptyMap() : videoOptionStates, (524288 & mask) != 0 ? MapsKt.emptyMap() : screencastOptionStates, (1048576 & mask) != 0 ? SetsKt.emptySet() : creatorIds, (2097152 & mask) != 0 ? SetsKt.emptySet() : adminIds, (4194304 & mask) != 0 ? null : pinnedForMeId, (8388608 & mask) != 0 ? null : pinnedForAllId, (16777216 & mask) != 0 ? null : anonymousUserInfo, (33554432 & mask) != 0 ? null : chatInfo, (67108864 & mask) != 0 ? false : isGroupCall, (mask & 134217728) != 0 ? (67108864 & mask) != 0 ? false : isGroupCall : isServerTopology, (268435456 & mask) != 0 ? 0 : unreadMsgCount, (536870912 & mask) != 0 ? SetsKt.emptySet() : chatAdminsVkIds, (1073741824 & mask) != 0 ? false : canModifyLink, (mask & Integer.MIN_VALUE) != 0 ? false : isAnonJoinForbidden, (mask2 & 1) == 0 ? waitingRoomEnabled : false, (mask2 & 2) != 0 ? false : isRecurrent, (mask2 & 4) != 0 ? new WaitingRoomParticipantsData(null, false, false, 7, null) : waitingRoomParticipantsData, (mask2 & 8) != 0 ? UserId.DEFAULT : tokenizedCallerId);}

    // Copies source, taking the current value for every argument whose bit is set in mask/mask2.
    public static VoipCallInfo copyWithDefaults(VoipCallInfo source, String joinLink, long dialogId, String shortName, String fullName, String photoMax, boolean isFemale, boolean isVerified, Set membersIds, int maxMembersCount, Set acceptingIds, Set connectingIds, Set talkingIds, String speakerId, Set raiseHandIds, Set withAudioIds, Set withVideoIds, Set withScreencastIds, Map audioOptionStates, Map videoOptionStates, Map screencastOptionStates, Set creatorIds, Set adminIds, String pinnedForMeId, String pinnedForAllId, VoipAnonymousUserInfo anonymousUserInfo, VoipChatInfo chatInfo, boolean isGroupCall, boolean isServerTopology, int unreadMsgCount, Set chatAdminsVkIds, boolean canModifyLink, boolean isAnonJoinForbidden, boolean waitingRoomEnabled, boolean isRecurrent, WaitingRoomParticipantsData waitingRoomParticipantsData, UserId tokenizedCallerId, int mask, int mask2, Object marker) {
        // Argument n of the 36 maps to bit 1 << (n - 1) of mask for n up to 32, with
        // isAnonJoinForbidden on the sign bit Integer.MIN_VALUE. waitingRoomEnabled, isRecurrent,
        // waitingRoomParticipantsData and tokenizedCallerId use mask2 bits 1, 2, 4 and 8. To
        // change only speakerId (argument 13, bit 4096), pass mask = ~4096 and mask2 = 15 so every
        // other value comes from source. The result is a new instance built by copy, source is
        // left as it was, and marker is not read.
        return source.copy((mask & 1) != 0 ? source.joinLink : joinLink, (mask & 2) != 0 ? source.dialogId : dialogId, (mask & 4) != 0 ? source.shortName : shortName, (mask & 8) != 0 ? source.fullName : fullName, (mask & 16) != 0 ? source.photoMax : photoMax, (mask & 32) != 0 ? source.isFemale : isFemale, (mask & 64) != 0 ? source.isVerified : isVerified, (mask & 128) != 0 ? source.membersIds : membersIds, (mask & 256) != 0 ? source.maxMembersCount : maxMembersCount, (mask & 512) != 0 ? source.acceptingIds : acceptingIds, (mask & 1024) != 0 ? source.connectingIds : connectingIds, (mask & 2048) != 0 ? source.talkingIds : talkingIds, (mask & 4096) != 0 ? source.speakerId : speakerId, (mask & 8192) != 0 ? source.raiseHandIds : raiseHandIds, (16384 & mask) != 0 ? source.withAudioIds : withAudioIds, (32768 & mask) != 0 ? source.withVideoIds : withVideoIds, (65536 & mask) != 0 ? source.withScreencastIds : withScreencastIds, (131072 & mask) != 0 ? source.audioOptionStates : audioOptionStates, (262144 & mask) != 0 ? source.videoOptionStates : videoOptionStates, (524288 & mask) != 0 ? source.screencastOptionStates : screencastOptionStates, (1048576 & mask) != 0 ? source.creatorIds : creatorIds, (2097152 & mask) != 0 ? source.adminIds : adminIds, (4194304 & mask) != 0 ? source.pinnedForMeId : pinnedForMeId, (8388608 & mask) != 0 ? source.pinnedForAllId : pinnedForAllId, (16777216 & mask) != 0 ? source.anonymousUserInfo : anonymousUserInfo, (33554432 & mask) != 0 ? source.chatInfo : chatInfo, (67108864 & mask) != 0 ? source.isGroupCall : isGroupCall, (mask & 134217728) != 0 ? source.isServerTopology : isServerTopology, (268435456 & mask) != 0 ? source.unreadMsgCount : unreadMsgCount, (536870912 & mask) != 0 ? source.chatAdminsVkIds : chatAdminsVkIds, (1073741824 & mask) != 0 ? source.canModifyLink : canModifyLink, (mask & Integer.MIN_VALUE) != 0 ? source.isAnonJoinForbidden : isAnonJoinForbidden, (mask2 & 1) != 0 ? source.waitingRoomEnabled : waitingRoomEnabled, (mask2 & 2) != 0 ? source.isRecurrent : isRecurrent, (mask2 & 4) != 0 ? source.waitingRoomParticipantsData : waitingRoomParticipantsData, (mask2 & 8) != 0 ? source.tokenizedCallerId : tokenizedCallerId);
    }

    /**
     * When the mask constructor defaults this (bit 256), it becomes membersIds.size(), for example
     * 4 for four member ids. membersIds has no default of its own there, so it must be non-null in
     * that case.
     */
    public final int getMaxMembersCount() {return this.maxMembersCount;}

    public final Set<String> getMembersIds() {return this.membersIds;}

    public final String getPhotoMax() {return this.photoMax;}

    public final String getPinnedForAllId() {return this.pinnedForAllId;}

    public final String getPinnedForMeId() {return this.pinnedForMeId;}

    public final Set<String> getRaiseHandIds() {return this.raiseHandIds;}

    public final String getSpeakerId() {return this.speakerId;}

    public final Set<String> getTalkingIds() {return this.talkingIds;}

    /**
     * The mask constructor substitutes UserId.DEFAULT here when mask2 bit 8 is set.
     */
    public final UserId getTokenizedCallerId() {return this.tokenizedCallerId;}

    public final int getUnreadMsgCount() {return this.unreadMsgCount;}

    public final Map<String, MediaOptionState> getVideoOptionStates() {return this.videoOptionStates;}

    /**
     * The mask constructor's default under mask2 bit 4 is new WaitingRoomParticipantsData(null,
     * false, false, 7, null). The Parcel constructor always takes that path.
     */
    public final WaitingRoomParticipantsData getWaitingRoomParticipantsData() {return this.waitingRoomParticipantsData;}

    public final Set<String> getWithAudioIds() {return this.withAudioIds;}

    public final Set<String> getWithScreencastIds() {return this.withScreencastIds;}

    public final Set<String> getWithVideoIds() {return this.withVideoIds;}

    public final boolean isAnonJoinForbidden() {return this.isAnonJoinForbidden;}

    /**
     * True whenever anonymousUserInfo is non-null; the contents are not inspected.
     */
    public final boolean hasAnonymousUserInfo() {return this.anonymousUserInfo != null;}

    public final boolean isTokenizedCallerFlag() {return this.tokenizedCallerFlag;}

    public final boolean isGroupCall() {return this.isGroupCall;}

    /**
     * isTokenizedUserId is evaluated first and short-circuits, so isGroupCall is only consulted
     * when the id check passes; both must hold.
     */
    public final boolean isGroupCallTokenized() {return isTokenizedUserId() && this.isGroupCall;}

    public final boolean isRecurrent() {return this.isRecurrent;}

    /**
     * When the mask constructor defaults this (bit 134217728), it takes the already-resolved
     * isGroupCall value. For example, with bit 67108864 also set it becomes false, otherwise it
     * copies the passed isGroupCall.
     */
    public final boolean isServerTopology() {return this.isServerTopology;}

    /**
     * Calls UserIdChecks.isTokenized on every invocation rather than caching the result the way
     * tokenizedCallerFlag is cached at construction.
     */
    public final boolean isTokenizedUserId() {return UserIdChecks.isTokenized(this.tokenizedCallerId);}

    public final boolean isVerified() {return this.isVerified;}

    public final Set<String> getAcceptingIds() {return this.acceptingIds;}

    public final Set<String> getAdminIds() {return this.adminIds;}

    /**
     * Returning 0 tells the parcel machinery this object declares no special contents such as file
     * descriptors.
     */
    @Override
    public int describeContents() {return 0;}

    /**
     * Takes all 36 values and builds a fresh instance through the primary constructor, so
     * tokenizedCallerFlag follows the new tokenizedCallerId. To keep most current values, go
     * through copyWithDefaults instead.
     */
    public final VoipCallInfo copy(String joinLink, long dialogId, String shortName, String fullName, String photoMax, boolean isFemale, boolean isVerified, Set<String> membersIds, int maxMembersCount, Set<String> acceptingIds, Set<String> connectingIds, Set<String> talkingIds, String speakerId, Set<String> raiseHandIds, Set<String> withAudioIds, Set<String> withVideoIds, Set<String> withScreencastIds, Map<String, ? extends MediaOptionState> audioOptionStates, Map<String, ? extends MediaOptionState> videoOptionStates, Map<String, ? extends MediaOptionState> screencastOptionStates, Set<String> creatorIds, Set<String> adminIds, String pinnedForMeId, String pinnedForAllId, VoipAnonymousUserInfo anonymousUserInfo, VoipChatInfo chatInfo, boolean isGroupCall, boolean isServerTopology, int unreadMsgCount, Set<Long> chatAdminsVkIds, boolean canModifyLink, boolean isAnonJoinForbidden, boolean waitingRoomEnabled, boolean isRecurrent, WaitingRoomParticipantsData waitingRoomParticipantsData, UserId tokenizedCallerId) {return new VoipCallInfo(joinLink, dialogId, shortName, fullName, photoMax, isFemale, isVerified, membersIds, maxMembersCount, acceptingIds, connectingIds, talkingIds, speakerId, raiseHandIds, withAudioIds, withVideoIds, withScreencastIds, audioOptionStates, videoOptionStates, screencastOptionStates, creatorIds, adminIds, pinnedForMeId, pinnedForAllId, anonymousUserInfo, chatInfo, isGroupCall, isServerTopology, unreadMsgCount, chatAdminsVkIds, canModifyLink, isAnonJoinForbidden, waitingRoomEnabled, isRecurrent, waitingRoomParticipantsData, tokenizedCallerId);}

    /**
     * Compares all 36 constructor values. Intrinsics.areEqual is a null-safe equals, so two null
     * joinLinks match, and sets and maps compare by content regardless of implementation class.
     * The derived tokenizedCallerFlag is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without touching any field.
        if (!(obj instanceof VoipCallInfo)) {
            return false;
        }
        VoipCallInfo other = (VoipCallInfo) obj;
        return Intrinsics.areEqual(this.joinLink, other.joinLink) && this.dialogId == other.dialogId && Intrinsics.areEqual(this.shortName, other.shortName) && Intrinsics.areEqual(this.fullName, other.fullName) && Intrinsics.areEqual(this.photoMax, other.photoMax) && this.isFemale == other.isFemale && this.isVerified == other.isVerified && Intrinsics.areEqual(this.membersIds, other.membersIds) && this.maxMembersCount == other.maxMembersCount && Intrinsics.areEqual(this.acceptingIds, other.acceptingIds) && Intrinsics.areEqual(this.connectingIds, other.connectingIds) && Intrinsics.areEqual(this.talkingIds, other.talkingIds) && Intrinsics.areEqual(this.speakerId, other.speakerId) && Intrinsics.areEqual(this.raiseHandIds, other.raiseHandIds) && Intrinsics.areEqual(this.withAudioIds, other.withAudioIds) && Intrinsics.areEqual(this.withVideoIds, other.withVideoIds) && Intrinsics.areEqual(this.withScreencastIds, other.withScreencastIds) && Intrinsics.areEqual(this.audioOptionStates, other.audioOptionStates) && Intrinsics.areEqual(this.videoOptionStates, other.videoOptionStates) && Intrinsics.areEqual(this.screencastOptionStates, other.screencastOptionStates) && Intrinsics.areEqual(this.creatorIds, other.creatorIds) && Intrinsics.areEqual(this.adminIds, other.adminIds) && Intrinsics.areEqual(this.pinnedForMeId, other.pinnedForMeId) && Intrinsics.areEqual(this.pinnedForAllId, other.pinnedForAllId) && Intrinsics.areEqual(this.anonymousUserInfo, other.anonymousUserInfo) && Intrinsics.areEqual(this.chatInfo, other.chatInfo) && this.isGroupCall == other.isGroupCall && this.isServerTopology == other.isServerTopology && this.unreadMsgCount == other.unreadMsgCount && Intrinsics.areEqual(this.chatAdminsVkIds, other.chatAdminsVkIds) && this.canModifyLink == other.canModifyLink && this.isAnonJoinForbidden == other.isAnonJoinForbidden && this.waitingRoomEnabled == other.waitingRoomEnabled && this.isRecurrent == other.isRecurrent && Intrinsics.areEqual(this.waitingRoomParticipantsData, other.waitingRoomParticipantsData) && Intrinsics.areEqual(this.tokenizedCallerId, other.tokenizedCallerId);
    }

    public final VoipAnonymousUserInfo getAnonymousUserInfo() {return this.anonymousUserInfo;}

    /**
     * True if either source of entry exists. For example, joinLink "x" with no anonymous info
     * gives true, while a null joinLink and null anonymousUserInfo give false.
     */
    public final boolean isJoinable() {return hasAnonymousUserInfo() || this.joinLink != null;}

    /**
     * Folds the same 36 values as equals in the same order with the usual multiply-by-31 step, so
     * equal instances hash equally. Intermediate int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        // Only joinLink, speakerId, the two pin ids, anonymousUserInfo and chatInfo get a null
        // branch contributing 0. Every other reference is dereferenced directly and throws
        // NullPointerException if null.
        int result = this.joinLink == null ? 0 : this.joinLink.hashCode();
        result = result * 31 + Long.hashCode(this.dialogId);
        result = result * 31 + this.shortName.hashCode();
        result = result * 31 + this.fullName.hashCode();
        result = result * 31 + this.photoMax.hashCode();
        // Each boolean contributes 1 for true and 0 for false.
        result = result * 31 + (this.isFemale ? 1 : 0);
        result = result * 31 + (this.isVerified ? 1 : 0);
        result = result * 31 + this.membersIds.hashCode();
        result = result * 31 + this.maxMembersCount;
        result = result * 31 + this.acceptingIds.hashCode();
        result = result * 31 + this.connectingIds.hashCode();
        result = result * 31 + this.talkingIds.hashCode();
        String speakerId = this.speakerId;
        result = result * 31 + (speakerId != null ? speakerId.hashCode() : 0);
        result = result * 31 + this.raiseHandIds.hashCode();
        result = result * 31 + this.withAudioIds.hashCode();
        result = result * 31 + this.withVideoIds.hashCode();
        result = result * 31 + this.withScreencastIds.hashCode();
        result = result * 31 + this.audioOptionStates.hashCode();
        result = result * 31 + this.videoOptionStates.hashCode();
        result = result * 31 + this.screencastOptionStates.hashCode();
        result = result * 31 + this.creatorIds.hashCode();
        result = result * 31 + this.adminIds.hashCode();
        String pinnedForMeId = this.pinnedForMeId;
        result = result * 31 + (pinnedForMeId != null ? pinnedForMeId.hashCode() : 0);
        String pinnedForAllId = this.pinnedForAllId;
        result = result * 31 + (pinnedForAllId != null ? pinnedForAllId.hashCode() : 0);
        VoipAnonymousUserInfo anonymousUserInfo = this.anonymousUserInfo;
        result = result * 31 + (anonymousUserInfo != null ? anonymousUserInfo.hashCode() : 0);
        VoipChatInfo chatInfo = this.chatInfo;
        result = result * 31 + (chatInfo != null ? chatInfo.hashCode() : 0);
        result = result * 31 + (this.isGroupCall ? 1 : 0);
        result = result * 31 + (this.isServerTopology ? 1 : 0);
        result = result * 31 + this.unreadMsgCount;
        result = result * 31 + this.chatAdminsVkIds.hashCode();
        result = result * 31 + (this.canModifyLink ? 1 : 0);
        result = result * 31 + (this.isAnonJoinForbidden ? 1 : 0);
        result = result * 31 + (this.waitingRoomEnabled ? 1 : 0);
        result = result * 31 + (this.isRecurrent ? 1 : 0);
        result = result * 31 + this.waitingRoomParticipantsData.hashCode();
        return result * 31 + this.tokenizedCallerId.hashCode();
    }

    public final Map<String, MediaOptionState> getAudioOptionStates() {return this.audioOptionStates;}

    public final boolean canModifyLink() {return this.canModifyLink;}

    public final Set<Long> getChatAdminsVkIds() {return this.chatAdminsVkIds;}

    public final VoipChatInfo getChatInfo() {return this.chatInfo;}

    public final Set<String> getConnectingIds() {return this.connectingIds;}

    public final Set<String> getCreatorIds() {return this.creatorIds;}

    /**
     * Reads every field into a local, then appends name=value pairs in constructor order. Sets,
     * maps and nested objects print through their own toString, and tokenizedCallerFlag is not
     * included.
     */
    @Override
    public String toString() {
        String joinLink = this.joinLink;
        long dialogId = this.dialogId;
        String shortName = this.shortName;
        String fullName = this.fullName;
        String photoMax = this.photoMax;
        boolean isFemale = this.isFemale;
        boolean isVerified = this.isVerified;
        Set<String> membersIds = this.membersIds;
        int maxMembersCount = this.maxMembersCount;
        Set<String> acceptingIds = this.acceptingIds;
        Set<String> connectingIds = this.connectingIds;
        Set<String> talkingIds = this.talkingIds;
        String speakerId = this.speakerId;
        Set<String> raiseHandIds = this.raiseHandIds;
        Set<String> withAudioIds = this.withAudioIds;
        Set<String> withVideoIds = this.withVideoIds;
        Set<String> withScreencastIds = this.withScreencastIds;
        Map<String, MediaOptionState> audioOptionStates = this.audioOptionStates;
        Map<String, MediaOptionState> videoOptionStates = this.videoOptionStates;
        Map<String, MediaOptionState> screencastOptionStates = this.screencastOptionStates;
        Set<String> creatorIds = this.creatorIds;
        Set<String> adminIds = this.adminIds;
        String pinnedForMeId = this.pinnedForMeId;
        String pinnedForAllId = this.pinnedForAllId;
        VoipAnonymousUserInfo anonymousUserInfo = this.anonymousUserInfo;
        VoipChatInfo chatInfo = this.chatInfo;
        boolean isGroupCall = this.isGroupCall;
        boolean isServerTopology = this.isServerTopology;
        int unreadMsgCount = this.unreadMsgCount;
        Set<Long> chatAdminsVkIds = this.chatAdminsVkIds;
        boolean canModifyLink = this.canModifyLink;
        boolean isAnonJoinForbidden = this.isAnonJoinForbidden;
        boolean waitingRoomEnabled = this.waitingRoomEnabled;
        boolean isRecurrent = this.isRecurrent;
        WaitingRoomParticipantsData waitingRoomParticipantsData = this.waitingRoomParticipantsData;
        UserId tokenizedCallerId = this.tokenizedCallerId;
        // Output has the form VoipCallInfo(joinLink=null, dialogId=5, shortName=..., ...) with a
        // closing parenthesis after tokenizedCallerId.
        StringBuilder builder = new StringBuilder("VoipCallInfo(joinLink=");
        builder.append(joinLink);
        builder.append(", dialogId=");
        builder.append(dialogId);
        builder.append(", shortName=");
        builder.append(shortName);
        builder.append(", fullName=");
        builder.append(fullName);
        builder.append(", photoMax=");
        builder.append(photoMax);
        builder.append(", isFemale=");
        builder.append(isFemale);
        builder.append(", isVerified=");
        builder.append(isVerified);
        builder.append(", membersIds=");
        builder.append(membersIds);
        builder.append(", maxMembersCount=");
        builder.append(maxMembersCount);
        builder.append(", acceptingIds=");
        builder.append(acceptingIds);
        builder.append(", connectingIds=");
        builder.append(connectingIds);
        builder.append(", talkingIds=");
        builder.append(talkingIds);
        builder.append(", speakerId=");
        builder.append(speakerId);
        builder.append(", raiseHandIds=");
        builder.append(raiseHandIds);
        builder.append(", withAudioIds=");
        builder.append(withAudioIds);
        builder.append(", withVideoIds=");
        builder.append(withVideoIds);
        builder.append(", withScreencastIds=");
        builder.append(withScreencastIds);
        builder.append(", audioOptionStates=");
        builder.append(audioOptionStates);
        builder.append(", videoOptionStates=");
        builder.append(videoOptionStates);
        builder.append(", screencastOptionStates=");
        builder.append(screencastOptionStates);
        builder.append(", creatorIds=");
        builder.append(creatorIds);
        builder.append(", adminIds=");
        builder.append(adminIds);
        builder.append(", pinnedForMeId=");
        builder.append(pinnedForMeId);
        builder.append(", pinnedForAllId=");
        builder.append(pinnedForAllId);
        builder.append(", anonymousUserInfo=");
        builder.append(anonymousUserInfo);
        builder.append(", chatInfo=");
        builder.append(chatInfo);
        builder.append(", isGroupCall=");
        builder.append(isGroupCall);
        builder.append(", isServerTopology=");
        builder.append(isServerTopology);
        builder.append(", unreadMsgCount=");
        builder.append(unreadMsgCount);
        builder.append(", chatAdminsVkIds=");
        builder.append(chatAdminsVkIds);
        builder.append(", canModifyLink=");
        builder.append(canModifyLink);
        builder.append(", isAnonJoinForbidden=");
        builder.append(isAnonJoinForbidden);
        builder.append(", waitingRoomEnabled=");
        builder.append(waitingRoomEnabled);
        builder.append(", isRecurrent=");
        builder.append(isRecurrent);
        builder.append(", waitingRoomParticipantsData=");
        builder.append(waitingRoomParticipantsData);
        builder.append(", tokenizedCallerId=");
        builder.append(tokenizedCallerId);
        builder.append(")");
        return builder.toString();
    }

    public final long getDialogId() {return this.dialogId;}

    /**
     * Rebuilds an instance from the exact sequence writeToParcel produces; reading out of order
     * would shift every later value.
     */
    public VoipCallInfo(Parcel parcel) {
        // Booleans come back from bytes: the first five compare against 0 and the last three
        // against 1, which agree for the 0 or 1 bytes writeToParcel writes. String and long arrays
        // become sets through ArraysKt.toSet. The call ends in the mask constructor with mask 0,
        // keeping every read value, and mask2 6, binary 110, setting bits 2 and 4. So the false
        // and null passed for isRecurrent and waitingRoomParticipantsData are replaced by false
        // and a default WaitingRoomParticipantsData.
        this(parcel.readString(), parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readByte() != (byte) 0, parcel.readByte() != (byte) 0, ArraysKt.toSet(parcel.createStringArray()), parcel.readInt(), ArraysKt.toSet(parcel.createStringArray()), ArraysKt.toSet(parcel.createStringArray()), ArraysKt.toSet(parcel.createStringArray()), parcel.readString(), ArraysKt.toSet(parcel.createStringArray()), ArraysKt.toSet(parcel.createStringArray()), ArraysKt.toSet(parcel.createStringArray()), ArraysKt.toSet(parcel.createStringArray()), ParcelMapCodec.read(mapCodec, parcel), ParcelMapCodec.read(mapCodec, parcel), ParcelMapCodec.read(mapCodec, parcel), ArraysKt.toSet(parcel.createStringArray()), ArraysKt.toSet(parcel.createStringArray()), parcel.readString(), parcel.readString(), (VoipAnonymousUserInfo) parcel.readParcelable(VoipAnonymousUserInfo.class.getClassLoader()), (VoipChatInfo) parcel.readParcelable(VoipChatInfo.class.getClassLoader()), parcel.readByte() != (byte) 0, parcel.readByte() != (byte) 0, parcel.readInt(), ArraysKt.toSet(parcel.createLongArray()), parcel.readByte() == (byte) 1, parcel.readByte() == (byte) 1, parcel.readByte() == (byte) 1, false, null, (UserId) parcel.readParcelable(UserId.class.getClassLoader()), 0, 6, null);
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final String getJoinLink() {
        return this.joinLink;
    }

    /**
     * The order of writes here is the wire format; any change must be mirrored in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.joinLink);
        parcel.writeLong(this.dialogId);
        parcel.writeString(this.shortName);
        parcel.writeString(this.fullName);
        parcel.writeString(this.photoMax);
        parcel.writeByte(this.isFemale ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isVerified ? (byte) 1 : (byte) 0);
        // Each set is flattened to an array. The reader rebuilds it with ArraysKt.toSet, which
        // keeps array order, so iteration order survives but the Set implementation class may
        // differ.
        parcel.writeStringArray(this.membersIds.toArray(new String[0]));
        parcel.writeInt(this.maxMembersCount);
        parcel.writeStringArray(this.acceptingIds.toArray(new String[0]));
        parcel.writeStringArray(this.connectingIds.toArray(new String[0]));
        parcel.writeStringArray(this.talkingIds.toArray(new String[0]));
        parcel.writeString(this.speakerId);
        parcel.writeStringArray(this.raiseHandIds.toArray(new String[0]));
        parcel.writeStringArray(this.withAudioIds.toArray(new String[0]));
        parcel.writeStringArray(this.withVideoIds.toArray(new String[0]));
        parcel.writeStringArray(this.withScreencastIds.toArray(new String[0]));
        // The three maps are written in audio, video, screencast order, matching the three codec
        // reads in the Parcel constructor.
        ParcelMapCodec parcelMapCodec = mapCodec;
        ParcelMapCodec.write(parcelMapCodec, parcel, this.audioOptionStates);
        ParcelMapCodec.write(parcelMapCodec, parcel, this.videoOptionStates);
        ParcelMapCodec.write(parcelMapCodec, parcel, this.screencastOptionStates);
        parcel.writeStringArray(this.creatorIds.toArray(new String[0]));
        parcel.writeStringArray(this.adminIds.toArray(new String[0]));
        parcel.writeString(this.pinnedForMeId);
        parcel.writeString(this.pinnedForAllId);
        // writeParcelable accepts null and readParcelable returns null for it, so the nullable
        // anonymousUserInfo and chatInfo round-trip as null.
        parcel.writeParcelable(this.anonymousUserInfo, flags);
        parcel.writeParcelable(this.chatInfo, flags);
        parcel.writeByte(this.isGroupCall ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isServerTopology ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.unreadMsgCount);
        // Boxed Long ids are unboxed into a primitive long array, so a null element inside the set
        // would throw here.
        parcel.writeLongArray(CollectionsKt.toLongArray(this.chatAdminsVkIds));
        parcel.writeByte(this.canModifyLink ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isAnonJoinForbidden ? (byte) 1 : (byte) 0);
        // waitingRoomEnabled is the last boolean written. isRecurrent and
        // waitingRoomParticipantsData are never written, and the reader supplies defaults for
        // them.
        parcel.writeByte(this.waitingRoomEnabled ? (byte) 1 : (byte) 0);
        // Written last; the Parcel constructor reads it with UserId's class loader as its final
        // value.
        parcel.writeParcelable(this.tokenizedCallerId, flags);
    }

    /**
     * Converts a participant-id-to-MediaOptionState map to and from a Bundle of Serializable
     * values inside a parcel. It has no fields, so one instance serves every call.
     */
    public static final class ParcelMapCodec {
        public ParcelMapCodec() {
        }

        /**
         * The marker argument is not read; mapCodec passes null here.
         */
        public ParcelMapCodec(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Static helper that just forwards to the given codec's readOptionStates; the codec
         * argument must be non-null.
         */
        public static final Map read(ParcelMapCodec codec, Parcel parcel) {
            return codec.readOptionStates(parcel);
        }

        /**
         * Static helper that just forwards to the given codec's writeOptionStates with the same
         * parcel and map.
         */
        public static final void write(ParcelMapCodec codec, Parcel parcel, Map map) {
            codec.writeOptionStates(parcel, map);
        }

        /**
         * Reads one Bundle from the parcel's current position, so calls must match the number and
         * order of writeOptionStates calls on the writing side.
         */
        public final Map<String, MediaOptionState> readOptionStates(Parcel parcel) {
            Bundle bundle = parcel.readBundle(Bundle.class.getClassLoader());
            // A null bundle in the parcel yields an empty immutable map instead of null, so
            // callers never need a null check.
            if (bundle == null) {
                return MapsKt.emptyMap();
            }
            // A LinkedHashMap keeps entries in the order bundle.keySet() returns them.
            Map<String, MediaOptionState> states = new LinkedHashMap<>();
            for (String key : bundle.keySet()) {
                Serializable value = bundle.getSerializable(key);
                MediaOptionState state;
                // Values that are not MediaOptionState instances, null included, are skipped. For
                // example, a bundle holding a mapped to a state and b mapped to null gives a
                // one-entry map.
                if (value instanceof MediaOptionState) {
                    state = (MediaOptionState) value;
                } else {
                    state = null;
                }
                if (state != null) {
                    states.put(key, state);
                }
            }
            return states;
        }

        /**
         * Each entry becomes a Serializable value in a new Bundle under the same key. A null value
         * is stored as null and then dropped on read, so such keys do not survive the round trip.
         */
        public final void writeOptionStates(Parcel parcel, Map<String, ? extends MediaOptionState> map) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, ? extends MediaOptionState> entry : map.entrySet()) {
                bundle.putSerializable(entry.getKey(), (MediaOptionState) entry.getValue());
            }
            // A new Bundle is always written, even for an empty map, so the reader's null branch
            // only applies to parcels not produced by this method.
            parcel.writeBundle(bundle);
        }
    }
}
