/*
 * Holds a list of audio effects and carries it through the app's Serializer as a list of enum
 * names. serializeTo writes each effect's name() in list order. The creator reads the string list
 * back and maps each entry through AudioEffectType.Companion.fromName, so an unknown name comes
 * back as DEFAULT instead of failing. Parcel writing and describeContents delegate to the
 * Serializer.StreamParcelable defaults.
 */
package com.vk.dto.common.clips;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AudioMorphingTypeStat implements Serializer.StreamParcelable {

    public static final Companion companion = new Companion(null);
    public static final Serializer.Creator<AudioMorphingTypeStat> CREATOR = new Serializer.Creator() {
        @Override
        public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
            Iterable<String> iterable = (Iterable) com.vk.core.serialize.SerializerExtensions.readStringList(serializer);
            // collectionSizeOrDefault presizes the list to the source's size when it is a
            // Collection, and to 10 otherwise.
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator<String> it = iterable.iterator();
            while (it.hasNext()) {
                // For example, a stored ["ECHO", "unknown"] reads back as [ECHO, DEFAULT], keeping
                // the length and the order.
                arrayList.add(AudioEffectType.Companion.fromName((String) it.next()));
            }
            return new AudioMorphingTypeStat(arrayList);
        }

        @Override
        public Serializer.StreamParcelable[] newArray(int i) {
            return new AudioMorphingTypeStat[i];
        }
    };

    public final List<AudioEffectType> effects;

    public AudioMorphingTypeStat(List<? extends AudioEffectType> list) {
        // The given list reference is kept as is; the unchecked cast only narrows the wildcard
        // type to the field's type.
        this.effects = (List<AudioEffectType>) list;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        List<AudioEffectType> list = this.effects;
        ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<AudioEffectType> it = list.iterator();
        while (it.hasNext()) {
            // name() gives the exact constant spelling, which fromName matches case-insensitively
            // when reading.
            arrayList.add(((AudioEffectType) it.next()).name());
        }
        // This single string list is all that is written, and it must stay in step with the single
        // readStringList call in CREATOR.
        serializer.writeStringList(arrayList);
    }

    public final List<AudioEffectType> getEffects() {
        return this.effects;
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, i);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
