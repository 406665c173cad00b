/*
 * Immutable description of one video fragment for the editor: its file and trim bounds, optional
 * mask, music and reversed copy, transcoding state, filter, effects, speed, transform, audio
 * settings, origin location and volume. ClipsEditorInputData writes instances inline.
 * writeToParcel emits the seventeen fields in declaration order, and ParcelCreator reads them back
 * in that same order. Files go through Java serialization, enums through their constant names, and
 * the other objects through writeValue or writeParcelable; equals and hashCode cover every field.
 */
package com.vk.clips.editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.common.clips.AudioConfig;
import com.vk.dto.common.clips.AudioEffectType;
import com.vk.dto.common.clips.ClipVideoItem;
import com.vk.dto.common.clips.ClipsVideoItemLocation;
import com.vk.dto.common.clips.DeepfakeInfo;
import com.vk.dto.common.clips.FilterInfo;
import com.vk.dto.common.clips.VideoTransform;
import com.vk.dto.masks.MaskLight;
import com.vk.dto.music.StoryMusicInfo;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

/**
 * Данные для видео дорожки
 */
public final class ClipsEditorInputVideoItem implements Parcelable {

    /**
     * ClipsEditorInputData uses this directly, because it writes items inline with no class
     * header.
     */
    public final static Parcelable.Creator<ClipsEditorInputVideoItem> CREATOR = new ParcelCreator();

    /**
     * Видео-файл фрагмента
     */
    public final File videoFile;

    /**
     * Время начала обрезки видео
     */
    public final long startTimeMs;

    /**
     * Время конца обрезки видео
     */
    public final long endTimeMs;

    /**
     * Маска
     */
    public final MaskLight maskInfo;

    /**
     * Музыка заданная для видео-дорожки
     */
    public final StoryMusicInfo musicInfo;

    /**
     * Видео с реверсом дорожки
     */
    public final File reversedVideoFile;

    /**
     * Состояние транскодирования видео
     */
    public final ClipVideoItem.TranscodingState transcodingState;

    /**
     * Фильтр для обрабатываемого фрагмента
     */
    public final FilterInfo clipFilterInfo;

    /**
     * Настройка фейс-дипфейка
     */
    public final DeepfakeInfo deepfakeInfo;

    /**
     * Признак, что видео-дорожка создана с таймером отложенного старта записи
     */
    public final boolean recordedWithTimer;

    /**
     * Скорость воспроизведения
     */
    public final float speed;

    /**
     * Optional: written with writeValue and counted as 0 in hashCode when null.
     */
    public final VideoTransform transform;

    /**
     * Признак, что данная дорожка создана из фото
     */
    public final boolean fromPhoto;

    /**
     * Must be non-null because it is parcelled by name() and hashed directly; a stored name that
     * is not an AudioEffectType constant makes valueOf throw on read.
     */
    public final AudioEffectType audioEffect;

    /**
     * Optional: null counts as 0 in hashCode, and writeValue accepts it.
     */
    public final AudioConfig audioConfig;

    /**
     * Optional and handled like audioConfig: written with writeValue and given a null-safe term in
     * hashCode.
     */
    public final ClipsVideoItemLocation originFileLocation;

    /**
     * Plain float, compared with Float.compare in equals and written last, after
     * originFileLocation.
     */
    public final float volume;

    /**
     * Stores all seventeen arguments without checks; files and objects are kept by reference.
     */
    public ClipsEditorInputVideoItem(File videoFile, long startTimeMs, long endTimeMs, MaskLight maskInfo, StoryMusicInfo musicInfo, File reversedVideoFile, ClipVideoItem.TranscodingState transcodingState, FilterInfo clipFilterInfo, DeepfakeInfo deepfakeInfo, boolean recordedWithTimer, float speed, VideoTransform transform, boolean fromPhoto, AudioEffectType audioEffect, AudioConfig audioConfig, ClipsVideoItemLocation originFileLocation, float volume) {
        this.videoFile = videoFile;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.maskInfo = maskInfo;
        this.musicInfo = musicInfo;
        this.reversedVideoFile = reversedVideoFile;
        this.transcodingState = transcodingState;
        this.clipFilterInfo = clipFilterInfo;
        this.deepfakeInfo = deepfakeInfo;
        this.recordedWithTimer = recordedWithTimer;
        this.speed = speed;
        this.transform = transform;
        this.fromPhoto = fromPhoto;
        this.audioEffect = audioEffect;
        this.audioConfig = audioConfig;
        this.originFileLocation = originFileLocation;
        this.volume = volume;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field needs file-descriptor marshalling.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClipsEditorInputVideoItem)) {
            return false;
        }
        ClipsEditorInputVideoItem clipsEditorInputVideoItem = (ClipsEditorInputVideoItem) obj;
        // Enums compare by identity with ==, and floats use Float.compare, so two NaN speeds count
        // as equal.
        return Intrinsics.areEqual(this.videoFile, clipsEditorInputVideoItem.videoFile) && this.startTimeMs == clipsEditorInputVideoItem.startTimeMs && this.endTimeMs == clipsEditorInputVideoItem.endTimeMs && Intrinsics.areEqual(this.maskInfo, clipsEditorInputVideoItem.maskInfo) && Intrinsics.areEqual(this.musicInfo, clipsEditorInputVideoItem.musicInfo) && Intrinsics.areEqual(this.reversedVideoFile, clipsEditorInputVideoItem.reversedVideoFile) && this.transcodingState == clipsEditorInputVideoItem.transcodingState && Intrinsics.areEqual(this.clipFilterInfo, clipsEditorInputVideoItem.clipFilterInfo) && Intrinsics.areEqual(this.deepfakeInfo, clipsEditorInputVideoItem.deepfakeInfo) && this.recordedWithTimer == clipsEditorInputVideoItem.recordedWithTimer && Float.compare(this.speed, clipsEditorInputVideoItem.speed) == 0 && Intrinsics.areEqual(this.transform, clipsEditorInputVideoItem.transform) && this.fromPhoto == clipsEditorInputVideoItem.fromPhoto && this.audioEffect == clipsEditorInputVideoItem.audioEffect && Intrinsics.areEqual(this.audioConfig, clipsEditorInputVideoItem.audioConfig) && Intrinsics.areEqual(this.originFileLocation, clipsEditorInputVideoItem.originFileLocation) && Float.compare(this.volume, clipsEditorInputVideoItem.volume) == 0;
    }

    @Override
    public int hashCode() {
        // videoFile, transcodingState, clipFilterInfo and audioEffect are hashed directly and must
        // be non-null; every other object field adds 0 when null.
        int hashCode = ((((this.videoFile.hashCode() * 31) + Long.hashCode(this.startTimeMs)) * 31) + Long.hashCode(this.endTimeMs)) * 31;
        MaskLight maskLight = this.maskInfo;
        int hashCode2 = (hashCode + (maskLight == null ? 0 : maskLight.hashCode())) * 31;
        StoryMusicInfo musicInfo = this.musicInfo;
        int hashCode3 = (hashCode2 + (musicInfo == null ? 0 : musicInfo.hashCode())) * 31;
        File file = this.reversedVideoFile;
        int hashCode4 = (((((hashCode3 + (file == null ? 0 : file.hashCode())) * 31) + this.transcodingState.hashCode()) * 31) + this.clipFilterInfo.hashCode()) * 31;
        DeepfakeInfo deepfakeInfo = this.deepfakeInfo;
        int hashCode5 = (hashCode4 + (deepfakeInfo == null ? 0 : deepfakeInfo.hashCode())) * 31;
        boolean recordedWithTimer = this.recordedWithTimer;
        int hashCode6 = (((hashCode5 + (recordedWithTimer ? 1 : 0)) * 31) + Float.hashCode(this.speed)) * 31;
        VideoTransform videoTransform = this.transform;
        int hashCode7 = (hashCode6 + (videoTransform == null ? 0 : videoTransform.hashCode())) * 31;
        boolean fromPhoto = this.fromPhoto;
        int hashCode8 = (((hashCode7 + (fromPhoto ? 1 : 0)) * 31) + this.audioEffect.hashCode()) * 31;
        AudioConfig audioConfig = this.audioConfig;
        int hashCode9 = (hashCode8 + (audioConfig == null ? 0 : audioConfig.hashCode())) * 31;
        ClipsVideoItemLocation videoItemLocation = this.originFileLocation;
        return ((hashCode9 + (videoItemLocation != null ? videoItemLocation.hashCode() : 0)) * 31) + Float.hashCode(this.volume);
    }

    @Override
    public String toString() {
        // Prints every field by name; File values appear through File.toString, which gives the
        // path.
        File file = this.videoFile;
        long startTimeMs = this.startTimeMs;
        long endTimeMs = this.endTimeMs;
        MaskLight maskLight = this.maskInfo;
        StoryMusicInfo musicInfo = this.musicInfo;
        File reversedFile = this.reversedVideoFile;
        ClipVideoItem.TranscodingState state = this.transcodingState;
        FilterInfo filterInfo = this.clipFilterInfo;
        DeepfakeInfo deepfakeInfo = this.deepfakeInfo;
        boolean recordedWithTimer = this.recordedWithTimer;
        float speed = this.speed;
        VideoTransform videoTransform = this.transform;
        boolean fromPhoto = this.fromPhoto;
        AudioEffectType audioEffectType = this.audioEffect;
        AudioConfig audioConfig = this.audioConfig;
        ClipsVideoItemLocation videoItemLocation = this.originFileLocation;
        float volume = this.volume;
        return "ClipsEditorInputVideoItem(videoFile=" + file + ", startTimeMs=" + startTimeMs + ", endTimeMs=" + endTimeMs + ", maskInfo=" + maskLight + ", musicInfo=" + musicInfo + ", reversedVideoFile=" + reversedFile + ", transcodingState=" + state + ", clipFilterInfo=" + filterInfo + ", deepfakeInfo=" + deepfakeInfo + ", recordedWithTimer=" + recordedWithTimer + ", speed=" + speed + ", transform=" + videoTransform + ", fromPhoto=" + fromPhoto + ", audioEffect=" + audioEffectType + ", audioConfig=" + audioConfig + ", originFileLocation=" + videoItemLocation + ", volume=" + volume + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // File is Serializable, so writeSerializable keeps the path, and readSerializable on the
        // reading side returns it, including null.
        parcel.writeSerializable(this.videoFile);
        parcel.writeLong(this.startTimeMs);
        parcel.writeLong(this.endTimeMs);
        parcel.writeValue(this.maskInfo);
        parcel.writeValue(this.musicInfo);
        parcel.writeSerializable(this.reversedVideoFile);
        // Enums travel as their names, so renaming a constant makes valueOf throw when it reads a
        // parcel that holds the old name; a null state would already fail at name().
        parcel.writeString(this.transcodingState.name());
        // clipFilterInfo goes through writeParcelable, unlike the writeValue fields around it, and
        // the reader uses readParcelable to match.
        parcel.writeParcelable(this.clipFilterInfo, flags);
        parcel.writeValue(this.deepfakeInfo);
        // Booleans become 1 or 0 and are read back with != 0.
        parcel.writeInt(this.recordedWithTimer ? 1 : 0);
        parcel.writeFloat(this.speed);
        parcel.writeValue(this.transform);
        parcel.writeInt(this.fromPhoto ? 1 : 0);
        // audioEffect uses the same by-name scheme as transcodingState.
        parcel.writeString(this.audioEffect.name());
        parcel.writeValue(this.audioConfig);
        parcel.writeValue(this.originFileLocation);
        // volume is the last value written, and the reader's final readFloat must stay paired with
        // it.
        parcel.writeFloat(this.volume);
    }

    /**
     * Restores items from the layout written by writeToParcel; the enum reads throw if the stored
     * name is null or unknown.
     */
    public static final class ParcelCreator implements Parcelable.Creator<ClipsEditorInputVideoItem> {
        @Override
        public ClipsEditorInputVideoItem createFromParcel(Parcel parcel) {
            // Arguments are evaluated left to right, so each read lines up with the write at the
            // same position in writeToParcel; the two longs come first, as startTimeMs and then
            // endTimeMs.
            return new ClipsEditorInputVideoItem(
                    (File) parcel.readSerializable(),
                    parcel.readLong(),
                    parcel.readLong(),
                    (MaskLight) parcel.readValue(ClipsEditorInputVideoItem.class.getClassLoader()),
                    (StoryMusicInfo) parcel.readValue(ClipsEditorInputVideoItem.class.getClassLoader()),
                    (File) parcel.readSerializable(),
                    ClipVideoItem.TranscodingState.valueOf(parcel.readString()),
                    (FilterInfo) parcel.readParcelable(ClipsEditorInputVideoItem.class.getClassLoader()),
                    (DeepfakeInfo) parcel.readValue(ClipsEditorInputVideoItem.class.getClassLoader()),
                    parcel.readInt() != 0,
                    parcel.readFloat(),
                    (VideoTransform) parcel.readValue(ClipsEditorInputVideoItem.class.getClassLoader()),
                    parcel.readInt() != 0,
                    AudioEffectType.valueOf(parcel.readString()),
                    (AudioConfig) parcel.readValue(ClipsEditorInputVideoItem.class.getClassLoader()),
                    (ClipsVideoItemLocation) parcel.readValue(ClipsEditorInputVideoItem.class.getClassLoader()),
                    parcel.readFloat()
            );
        }

        @Override
        public ClipsEditorInputVideoItem[] newArray(int size) {
            return new ClipsEditorInputVideoItem[size];
        }
    }
}
