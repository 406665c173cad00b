/*
 * Holds one audio effect and the start and end times, in milliseconds, that it spans, as three
 * final fields. The object can be written to and read back from the Serializer stream. serializeTo
 * writes the effect's name and then the two longs, and CREATOR reads them back in that same order,
 * so the two must always change together. equals, hashCode and toString cover all three fields.
 */
package com.vk.dto.camera;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.clips.AudioEffectType;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Audio effect info in transcoder.
 * Describes what audio effect should be applied during transcode.
 */
public final class AudioEffectTranscoderInfo extends Serializer.StreamParcelableAdapter {
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    public static final Serializer.Creator<AudioEffectTranscoderInfo> CREATOR = new Serializer.Creator() {
        @Override
        public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
            // readString can give null here, so an empty string is put in its place and fromName
            // never receives null.
            String name = serializer.readString();
            // Java evaluates arguments left to right, so the first readLong becomes startMs and
            // the second becomes endMs, matching the write order in serializeTo.
            return new AudioEffectTranscoderInfo(AudioEffectType.Companion.fromName(name == null ? "" : name), serializer.readLong(), serializer.readLong());
        }

        @Override
        public Serializer.StreamParcelable[] newArray(int size) {
            return new AudioEffectTranscoderInfo[size];
        }
    };

    public final AudioEffectType effect;

    public final long startMs;

    public final long endMs;

    public AudioEffectTranscoderInfo(AudioEffectType effect, long startMs, long endMs) {
        this.effect = effect;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    @Override
    public void serializeTo(Serializer s) {
        // effect must be non-null, or name() throws. The name written here is the string that
        // fromName gets back when the object is read.
        s.writeString(effect.name());
        s.writeLong(startMs);
        s.writeLong(endMs);
    }

    public final AudioEffectType getEffect() {
        return this.effect;
    }

    public final long getStartMs() {
        return this.startMs;
    }

    public final long getEndMs() {
        return this.endMs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioEffectTranscoderInfo)) {
            return false;
        }
        AudioEffectTranscoderInfo audioEffectTranscoderInfo = (AudioEffectTranscoderInfo) obj;
        // Effects are compared with ==, so two infos are equal only when they hold the same effect
        // instance and the same two times.
        return this.effect == audioEffectTranscoderInfo.effect && this.startMs == audioEffectTranscoderInfo.startMs && this.endMs == audioEffectTranscoderInfo.endMs;
    }

    @Override
    public int hashCode() {
        // Folds the fields in with 31 in declaration order. For start 5 and end 10 the result is
        // hash(effect)*961 + 5*31 + 10, which is hash(effect)*961 + 165.
        return (((this.effect.hashCode() * 31) + Long.hashCode(this.startMs)) * 31) + Long.hashCode(this.endMs);
    }

    @Override
    public String toString() {
        return "AudioEffectTranscoderInfo(effect=" + this.effect + ", startMs=" + this.startMs + ", endMs=" + this.endMs + ")";
    }
}
