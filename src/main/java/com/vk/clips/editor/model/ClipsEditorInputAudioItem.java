/*
 * Immutable value that pairs a music track with a playback volume and passes through a Parcel as
 * the track (via writeValue) followed by the volume as a float. ParcelCreator reads them back in
 * that order. equals compares the volume with Float.compare, so two NaN volumes count as equal
 * while 0.0f and -0.0f differ.
 */
package com.vk.clips.editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.music.StoryMusicInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Аудио дорожка.
 */
public final class ClipsEditorInputAudioItem implements Parcelable {

    /**
     * Аудио дорожка
     */
    public final StoryMusicInfo audio;

    /**
     * Громкость
     */
    public final float volume;

    public ClipsEditorInputAudioItem(StoryMusicInfo audio, float volume) {
        this.audio = audio;
        this.volume = volume;
    }

    /**
     * Bit value 2 in mask makes volume fall back to 1.0f, whatever was passed; mask 2 with volume
     * 0.3f yields 1.0f. Bit value 1 changes nothing because audio has no fallback, and the marker
     * argument is ignored.
     */
    public /* synthetic */ ClipsEditorInputAudioItem(StoryMusicInfo audio, float volume, int mask, DefaultConstructorMarker marker) {
        this(audio, (mask & 2) != 0 ? 1.0f : volume);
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
        if (!(obj instanceof ClipsEditorInputAudioItem)) {
            return false;
        }
        ClipsEditorInputAudioItem clipsEditorInputAudioItem = (ClipsEditorInputAudioItem) obj;
        return Intrinsics.areEqual(this.audio, clipsEditorInputAudioItem.audio) && Float.compare(this.volume, clipsEditorInputAudioItem.volume) == 0;
    }

    @Override
    public int hashCode() {
        // Calls audio.hashCode directly, so audio must be non-null here even though equals and
        // writeValue accept null.
        return Float.hashCode(this.volume) + (this.audio.hashCode() * 31);
    }

    @Override
    public String toString() {
        StoryMusicInfo musicInfo = this.audio;
        float volume = this.volume;
        return "ClipsEditorInputAudioItem(audio=" + musicInfo + ", volume=" + volume + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.audio);
        parcel.writeFloat(this.volume);
    }

    /**
     * ClipsEditorInputData calls this directly, because it writes audio items inline without a
     * class header.
     */
    public static final Parcelable.Creator<ClipsEditorInputAudioItem> CREATOR = new ParcelCreator();

    public static final class ParcelCreator implements Parcelable.Creator<ClipsEditorInputAudioItem> {

        @Override
        public ClipsEditorInputAudioItem createFromParcel(Parcel parcel) {
            // Reads the track before the volume, matching the order in writeToParcel.
            return new ClipsEditorInputAudioItem(
                    (StoryMusicInfo) parcel.readValue(ClipsEditorInputAudioItem.class.getClassLoader()),
                    parcel.readFloat()
            );
        }

        @Override
        public ClipsEditorInputAudioItem[] newArray(int size) {
            return new ClipsEditorInputAudioItem[size];
        }
    }
}
