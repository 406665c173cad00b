/*
 * Immutable description of a clip to open in the editor: ordered video fragments, optional
 * licensed music, grouped extra audio tracks, two volumes, a duration cap, author identities and
 * several flags. The defaulting constructor and copyDefault use mask bits to choose between
 * supplied arguments and either fallbacks or current values, and both end in the main constructor,
 * which stores the lists as given without copying. writeToParcel flattens the lists into counts
 * followed by inline items, and ParcelCreator reads the same sequence back, so a field that is
 * added or reordered must change in both places. equals and hashCode cover all thirteen fields.
 */
package com.vk.clips.editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.camera.VideoToClipInput;
import com.vk.dto.common.id.UserId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;

/**
 * Параметры для инициализации клипа в редакторе
 */
public final class ClipsEditorInputData implements Parcelable {

    /**
     * ClipsEditorInitParams calls this directly, because its writer embeds this object inline.
     */
    public final static Parcelable.Creator<ClipsEditorInputData> CREATOR = new ParcelCreator();

    /**
     * Список видео-дорожек
     */
    public final List<ClipsEditorInputVideoItem> videoDataList;

    /**
     * Дорожка с лицензионной музыкой
     */
    public final ClipsEditorInputAudioItem licencedMusic;

    /**
     * Список аудио дорожек
     */
    public final List<List<ClipsEditorInputAudioItem>> audioItems;

    /**
     * Признак, что клип записывался на камере
     */
    public final boolean fromCamera;

    /**
     * Донор дуэта.
     */
    public final UserId duetDonorId;

    /**
     * Ограничение на максимальную длительность клипа.
     */
    public final int maxDurationMs;

    /**
     * Громкость оригинального звука клипа
     */
    public final float originVolume;

    /**
     * Громкость музыки
     */
    public final float musicVolume;

    /**
     * Хэштег, которым необходимо автоматически проставить клипу
     */
    public final String hashtag;

    /**
     * От лица кого заливается клип
     */
    public final UserId publishFromId;

    /**
     * Falls back to false under mask bit 1024 in the defaulting constructor and travels through
     * the Parcel as an int 1 or 0.
     */
    public final boolean isAuthorOnlyUser;

    /**
     * Параметры конвертации видео в клип
     */
    public final VideoToClipInput vtcParams;

    /**
     * Признак, что клип записан камерой в FullHD
     */
    public final boolean isCameraFullHd;


    /**
     * Stores every argument as is; the lists are kept by reference, so a caller that later mutates
     * them also changes this object.
     */
    public ClipsEditorInputData(List<ClipsEditorInputVideoItem> videoDataList, ClipsEditorInputAudioItem licencedMusic, List<? extends List<ClipsEditorInputAudioItem>> audioItems, boolean fromCamera, UserId duetDonorId, int maxDurationMs, float originVolume, float musicVolume, String hashtag, UserId publishFromId, boolean isAuthorOnlyUser, VideoToClipInput vtcParams, boolean isCameraFullHd) {
        this.videoDataList = videoDataList;
        this.licencedMusic = licencedMusic;
        // Unchecked cast from the wildcard list type: it only relabels the reference and checks
        // nothing at runtime.
        this.audioItems = (List<List<ClipsEditorInputAudioItem>>) (List) audioItems;
        this.fromCamera = fromCamera;
        this.duetDonorId = duetDonorId;
        this.maxDurationMs = maxDurationMs;
        this.originVolume = originVolume;
        this.musicVolume = musicVolume;
        this.hashtag = hashtag;
        this.publishFromId = publishFromId;
        this.isAuthorOnlyUser = isAuthorOnlyUser;
        this.vtcParams = vtcParams;
        this.isCameraFullHd = isCameraFullHd;
    }

    /**
     * Each set mask bit swaps its argument for a fallback: 2 gives null music, 4 an empty list, 16
     * a null duet donor, 32 Integer.MAX_VALUE as the duration, 64 and 128 a volume of 1.0f, 256 a
     * null hashtag, 512 UserId.DEFAULT, 1024 false, 2048 null vtcParams and 4096 true for
     * isCameraFullHd. Bits 1 and 8 have no fallback, so videoDataList and fromCamera are always
     * taken as passed. For example, mask 96 (32+64) with maxDurationMs 15000 and originVolume 0.5f
     * yields Integer.MAX_VALUE and 1.0f. The marker is ignored.
     */
    public /* synthetic */ ClipsEditorInputData(List videoDataList, ClipsEditorInputAudioItem licencedMusic, List audioItems, boolean fromCamera, UserId duetDonorId, int maxDurationMs, float originVolume, float musicVolume, String hashtag, UserId publishFromId, boolean isAuthorOnlyUser, VideoToClipInput vtcParams, boolean isCameraFullHd, int mask, DefaultConstructorMarker marker) {
        this(
                videoDataList,
                (mask & 2) != 0 ? null : licencedMusic,
                (mask & 4) != 0 ? Collections.emptyList() : audioItems,
                fromCamera,
                (mask & 16) != 0 ? null : duetDonorId,
                (mask & 32) != 0 ? Integer.MAX_VALUE : maxDurationMs,
                (mask & 64) != 0 ? 1.0f : originVolume,
                (mask & 128) != 0 ? 1.0f : musicVolume,
                (mask & 256) != 0 ? null : hashtag,
                (mask & 512) != 0 ? UserId.DEFAULT : publishFromId,
                (mask & 1024) != 0 ? false : isAuthorOnlyUser,
                (mask & 2048) != 0 ? null : vtcParams,
                (mask & 4096) != 0 ? true : isCameraFullHd);
    }

    /**
     * Builds a copy in which each set mask bit keeps the current field instead of the passed
     * argument. It uses the same bit values as the defaulting constructor, plus 1 for
     * videoDataList and 8 for fromCamera. For example, mask 7935 (every bit from 1 to 4096 except
     * 256) keeps everything but hashtag, which takes the passed value.
     */
    public static /* synthetic */ ClipsEditorInputData copyDefault(ClipsEditorInputData clipsEditorInputData, List videoDataList, ClipsEditorInputAudioItem licencedMusic, List audioItems, boolean fromCamera, UserId duetDonorId, int maxDurationMs, float originVolume, float musicVolume, String hashtag, UserId publishFromId, boolean isAuthorOnlyUser, VideoToClipInput vtcParams, boolean isCameraFullHd, int mask, Object obj) {
        return clipsEditorInputData.copy(
                (mask & 1) != 0 ? clipsEditorInputData.videoDataList : videoDataList,
                (mask & 2) != 0 ? clipsEditorInputData.licencedMusic : licencedMusic,
                (mask & 4) != 0 ? clipsEditorInputData.audioItems : audioItems,
                (mask & 8) != 0 ? clipsEditorInputData.fromCamera : fromCamera,
                (mask & 16) != 0 ? clipsEditorInputData.duetDonorId : duetDonorId,
                (mask & 32) != 0 ? clipsEditorInputData.maxDurationMs : maxDurationMs,
                (mask & 64) != 0 ? clipsEditorInputData.originVolume : originVolume,
                (mask & 128) != 0 ? clipsEditorInputData.musicVolume : musicVolume,
                (mask & 256) != 0 ? clipsEditorInputData.hashtag : hashtag,
                (mask & 512) != 0 ? clipsEditorInputData.publishFromId : publishFromId,
                (mask & 1024) != 0 ? clipsEditorInputData.isAuthorOnlyUser : isAuthorOnlyUser,
                (mask & 2048) != 0 ? clipsEditorInputData.vtcParams : vtcParams,
                (mask & 4096) != 0 ? clipsEditorInputData.isCameraFullHd : isCameraFullHd);
    }

    /**
     * Plain all-arguments copy that, like the constructor, shares list references with its
     * arguments.
     */
    public final ClipsEditorInputData copy(List<ClipsEditorInputVideoItem> videoDataList, ClipsEditorInputAudioItem licencedMusic, List<? extends List<ClipsEditorInputAudioItem>> audioItems, boolean fromCamera, UserId duetDonorId, int maxDurationMs, float originVolume, float musicVolume, String hashtag, UserId publishFromId, boolean isAuthorOnlyUser, VideoToClipInput vtcParams, boolean isCameraFullHd) {
        return new ClipsEditorInputData(videoDataList, licencedMusic, audioItems, fromCamera, duetDonorId, maxDurationMs, originVolume, musicVolume, hashtag, publishFromId, isAuthorOnlyUser, vtcParams, isCameraFullHd);
    }

    public final boolean getFromCamera() {
        return this.fromCamera;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClipsEditorInputData)) {
            return false;
        }
        ClipsEditorInputData clipsEditorInputData = (ClipsEditorInputData) obj;
        // Lists compare element by element through their equals, so nested audio groups must match
        // in both order and size; floats use Float.compare.
        return Intrinsics.areEqual(this.videoDataList, clipsEditorInputData.videoDataList) && Intrinsics.areEqual(this.licencedMusic, clipsEditorInputData.licencedMusic) && Intrinsics.areEqual(this.audioItems, clipsEditorInputData.audioItems) && this.fromCamera == clipsEditorInputData.fromCamera && Intrinsics.areEqual(this.duetDonorId, clipsEditorInputData.duetDonorId) && this.maxDurationMs == clipsEditorInputData.maxDurationMs && Float.compare(this.originVolume, clipsEditorInputData.originVolume) == 0 && Float.compare(this.musicVolume, clipsEditorInputData.musicVolume) == 0 && Intrinsics.areEqual(this.hashtag, clipsEditorInputData.hashtag) && Intrinsics.areEqual(this.publishFromId, clipsEditorInputData.publishFromId) && this.isAuthorOnlyUser == clipsEditorInputData.isAuthorOnlyUser && Intrinsics.areEqual(this.vtcParams, clipsEditorInputData.vtcParams) && this.isCameraFullHd == clipsEditorInputData.isCameraFullHd;
    }

    @Override
    public int hashCode() {
        // Null-safe for licencedMusic, duetDonorId, hashtag and vtcParams, each of which counts as
        // 0 when null. videoDataList, audioItems and publishFromId are hashed directly and must be
        // non-null.
        int hashCode = this.videoDataList.hashCode() * 31;
        ClipsEditorInputAudioItem clipsEditorInputAudioItem = this.licencedMusic;
        int hashCode2 = (((hashCode + (clipsEditorInputAudioItem == null ? 0 : clipsEditorInputAudioItem.hashCode())) * 31) + this.audioItems.hashCode()) * 31;
        boolean fromCamera = this.fromCamera;
        // A boolean adds 1 or 0 before the running total is multiplied by 31 again.
        int hashCode3 = (hashCode2 + (fromCamera ? 1 : 0)) * 31;
        UserId userId = this.duetDonorId;
        int hashCode4 = (((((((hashCode3 + (userId == null ? 0 : userId.hashCode())) * 31) + Integer.hashCode(this.maxDurationMs)) * 31) + Float.hashCode(this.originVolume)) * 31) + Float.hashCode(this.musicVolume)) * 31;
        String hashtag = this.hashtag;
        int hashCode5 = (((hashCode4 + (hashtag == null ? 0 : hashtag.hashCode())) * 31) + this.publishFromId.hashCode()) * 31;
        boolean isAuthorOnlyUser = this.isAuthorOnlyUser;
        int hashCode6 = (hashCode5 + (isAuthorOnlyUser ? 1 : 0)) * 31;
        VideoToClipInput videoToClipInput = this.vtcParams;
        int hashCode7 = (hashCode6 + (videoToClipInput != null ? videoToClipInput.hashCode() : 0)) * 31;
        boolean isCameraFullHd = this.isCameraFullHd;
        return hashCode7 + (isCameraFullHd ? 1 : 0);
    }

    @Override
    public String toString() {
        List<ClipsEditorInputVideoItem> videoDataList = this.videoDataList;
        ClipsEditorInputAudioItem clipsEditorInputAudioItem = this.licencedMusic;
        List<List<ClipsEditorInputAudioItem>> audioItems = this.audioItems;
        boolean fromCamera = this.fromCamera;
        UserId userId = this.duetDonorId;
        int maxDurationMs = this.maxDurationMs;
        float originVolume = this.originVolume;
        float musicVolume = this.musicVolume;
        String hashtag = this.hashtag;
        UserId publishFromId = this.publishFromId;
        boolean isAuthorOnlyUser = this.isAuthorOnlyUser;
        VideoToClipInput videoToClipInput = this.vtcParams;
        boolean isCameraFullHd = this.isCameraFullHd;
        return "ClipsEditorInputData(videoDataList=" + videoDataList + ", licencedMusic=" + clipsEditorInputAudioItem + ", audioItems=" + audioItems + ", fromCamera=" + fromCamera + ", duetDonorId=" + userId + ", maxDurationMs=" + maxDurationMs + ", originVolume=" + originVolume + ", musicVolume=" + musicVolume + ", hashtag=" + hashtag + ", publishFromId=" + publishFromId + ", isAuthorOnlyUser=" + isAuthorOnlyUser + ", vtcParams=" + videoToClipInput + ", isCameraFullHd=" + isCameraFullHd + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Layout: the video count, then each video item inline; a 0/1 presence marker before
        // licencedMusic; then the audio groups; then the scalar fields in declaration order.
        // ParcelCreator depends on this exact sequence.
        parcel.writeInt(this.videoDataList.size());
        Iterator<ClipsEditorInputVideoItem> videoIterator = this.videoDataList.iterator();
        while (videoIterator.hasNext()) {
            videoIterator.next().writeToParcel(parcel, flags);
        }
        // Inline items carry no null header, so this marker is what lets the reader tell a missing
        // track from one that is present.
        if (this.licencedMusic == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            this.licencedMusic.writeToParcel(parcel, flags);
        }
        // Nested groups are written as an outer count, then each group's own count and items; for
        // example [[a, b], []] writes 2, 2, a, b, 0.
        parcel.writeInt(this.audioItems.size());
        Iterator<List<ClipsEditorInputAudioItem>> audioListIterator = this.audioItems.iterator();
        while (audioListIterator.hasNext()) {
            List<ClipsEditorInputAudioItem> audioList = audioListIterator.next();
            parcel.writeInt(audioList.size());
            Iterator<ClipsEditorInputAudioItem> audioIterator = audioList.iterator();
            while (audioIterator.hasNext()) {
                audioIterator.next().writeToParcel(parcel, flags);
            }
        }
        // Booleans are stored as ints and read back with != 0, so any non-zero value means true.
        parcel.writeInt(this.fromCamera ? 1 : 0);
        // writeParcelable records the class name before the data, so a null duetDonorId comes back
        // as null.
        parcel.writeParcelable(this.duetDonorId, flags);
        parcel.writeInt(this.maxDurationMs);
        parcel.writeFloat(this.originVolume);
        parcel.writeFloat(this.musicVolume);
        // writeString accepts null, so an absent hashtag round-trips as null.
        parcel.writeString(this.hashtag);
        parcel.writeParcelable(this.publishFromId, flags);
        parcel.writeInt(this.isAuthorOnlyUser ? 1 : 0);
        // writeValue tags the value with its type, so vtcParams may be null here.
        parcel.writeValue(this.vtcParams);
        parcel.writeInt(this.isCameraFullHd ? 1 : 0);
    }

    public static final class ParcelCreator implements Parcelable.Creator<ClipsEditorInputData> {
        @Override
        public ClipsEditorInputData createFromParcel(Parcel parcel) {
            // A negative count makes the ArrayList constructor throw IllegalArgumentException
            // before any item is read.
            int videoCount = parcel.readInt();
            ArrayList videoList = new ArrayList(videoCount);
            for (int i = 0; i != videoCount; i++) {
                videoList.add(ClipsEditorInputVideoItem.CREATOR.createFromParcel(parcel));
            }
            // Reads the presence marker: 0 gives null, and any other value reads an inline item.
            ClipsEditorInputAudioItem clipsEditorInputAudioItem = parcel.readInt() == 0 ? null : ClipsEditorInputAudioItem.CREATOR.createFromParcel(parcel);
            int audioListCount = parcel.readInt();
            ArrayList audioLists = new ArrayList(audioListCount);
            // Rebuilds each inner group from its own count, mirroring the nested write loop.
            for (int i = 0; i != audioListCount; i++) {
                int audioCount = parcel.readInt();
                ArrayList audioList = new ArrayList(audioCount);
                for (int j = 0; j != audioCount; j++) {
                    audioList.add(ClipsEditorInputAudioItem.CREATOR.createFromParcel(parcel));
                }
                audioLists.add(audioList);
            }
            // Java evaluates these arguments left to right, so the remaining reads follow the
            // order of the scalar writes, from fromCamera through isCameraFullHd.
            return new ClipsEditorInputData(
                    videoList,
                    clipsEditorInputAudioItem,
                    audioLists,
                    parcel.readInt() != 0,
                    (UserId) parcel.readParcelable(ClipsEditorInputData.class.getClassLoader()),
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readString(),
                    (UserId) parcel.readParcelable(ClipsEditorInputData.class.getClassLoader()),
                    parcel.readInt() != 0,
                    (VideoToClipInput) parcel.readValue(ClipsEditorInputData.class.getClassLoader()),
                    parcel.readInt() != 0);
        }

        @Override
        public ClipsEditorInputData[] newArray(int size) {
            return new ClipsEditorInputData[size];
        }
    }
}
