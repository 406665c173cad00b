/*
 * Models the internal actions a widget can trigger as one abstract Parcelable base with four final
 * subclasses, each tagged by a single-constant enum bound to the JSON "type" field. Gson reaches a
 * concrete class through Deserializer, which reads "type" first and then asks the context to bind
 * the whole element to the matching subclass. Android IPC goes through each class's CREATOR and
 * writeToParcel, which must read and write the same fields in the same order. Enums cross a Parcel
 * as their Java constant names, while JSON uses the lowercase strings in their SerializedName
 * annotations.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

/**
 * The base holds no fields; each subclass carries its own data, equality, hashing and Parcel code
 * and has its own CREATOR, so rebuilding an instance from a Parcel needs the concrete class.
 */
public abstract class WidgetsKitInternalActionDto implements Parcelable {

    /**
     * Action with no payload beyond its tag; the type field alone decides equality and hash, and
     * its Parcel form is just the enum name.
     */
    public static final class WidgetsKitActionLocalityPickerDto extends WidgetsKitInternalActionDto {
        /**
         * Android looks up this static field by name when unparceling, so it must stay public,
         * static and named CREATOR.
         */
        public static final Parcelable.Creator<WidgetsKitActionLocalityPickerDto> CREATOR = new LocalityPickerDtoCreator();
        @SerializedName("type")
        private final TypeDto type;

        public static final class LocalityPickerDtoCreator implements Parcelable.Creator<WidgetsKitActionLocalityPickerDto> {
            @Override
            public final WidgetsKitActionLocalityPickerDto createFromParcel(Parcel parcel) {
                // Reads exactly what writeToParcel below writes: one string holding the enum
                // constant name.
                return new WidgetsKitActionLocalityPickerDto(WidgetsKitActionLocalityPickerDto.TypeDto.CREATOR.createFromParcel(parcel));
            }

            @Override
            public final WidgetsKitActionLocalityPickerDto[] newArray(int i) {
                // Parcel uses this to allocate typed arrays; every slot starts as null.
                return new WidgetsKitActionLocalityPickerDto[i];
            }
        }

        /**
         * Single-constant tag enum; Gson maps the JSON string "locality_picker" to LOCALITY_PICKER
         * through the annotation, matching the Deserializer case that selected this class.
         */
        public enum TypeDto implements Parcelable {
            @SerializedName("locality_picker")
            LOCALITY_PICKER("locality_picker");

            public static final Parcelable.Creator<TypeDto> CREATOR = new LocalityPickerTypeCreator();
            private final String value;

            public static final class LocalityPickerTypeCreator implements Parcelable.Creator<TypeDto> {
                @Override
                public final TypeDto createFromParcel(Parcel parcel) {
                    // valueOf expects the Java name such as "LOCALITY_PICKER", not the lowercase
                    // JSON string; an unknown name throws IllegalArgumentException and a null
                    // string throws NullPointerException.
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override
                public final TypeDto[] newArray(int i) {
                    return new TypeDto[i];
                }
            }

            TypeDto(String str) {
                this.value = str;
            }

            /**
             * Returns a new array on each call, so one caller changing it does not affect another.
             */
            public static final TypeDto[] allValues() {
                return new TypeDto[]{LOCALITY_PICKER};
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                // Writes name() rather than the JSON string, so renaming a constant changes what
                // goes into a Parcel.
                parcel.writeString(name());
            }
        }

        public WidgetsKitActionLocalityPickerDto(TypeDto typeDto) {
            // Passes null as the marker to the base constructor, which ignores it and runs the
            // no-argument constructor.
            super(null);
            this.type = typeDto;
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
            // Enum tags are compared by identity; with only one constant, any two instances whose
            // type is set are equal.
            if (!(obj instanceof WidgetsKitActionLocalityPickerDto) || this.type != ((WidgetsKitActionLocalityPickerDto) obj).type) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.type.hashCode();
        }

        @Override
        public String toString() {
            return "WidgetsKitActionLocalityPickerDto(type=" + this.type + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Delegates to the enum, so the payload is one string and matches createFromParcel
            // above.
            this.type.writeToParcel(parcel, i);
        }
    }

    /**
     * Music action carrying a block id and a mode, PLAY or SHUFFLE, alongside its tag.
     */
    public static final class WidgetsKitActionMusicDto extends WidgetsKitInternalActionDto {
        public static final Parcelable.Creator<WidgetsKitActionMusicDto> CREATOR = new MusicDtoCreator();
        @SerializedName("block_id")
        private final String blockId;
        @SerializedName("extra")
        private final ExtraDto extra;
        @SerializedName("type")
        private final TypeDto type;

        public static final class MusicDtoCreator implements Parcelable.Creator<WidgetsKitActionMusicDto> {
            @Override
            public final WidgetsKitActionMusicDto createFromParcel(Parcel parcel) {
                // Java evaluates these arguments left to right, so the reads happen as type name,
                // extra name, then block id string, which is the order writeToParcel writes them
                // and also the constructor's parameter order.
                return new WidgetsKitActionMusicDto(WidgetsKitActionMusicDto.TypeDto.CREATOR.createFromParcel(parcel), WidgetsKitActionMusicDto.ExtraDto.CREATOR.createFromParcel(parcel), parcel.readString());
            }

            @Override
            public final WidgetsKitActionMusicDto[] newArray(int i) {
                return new WidgetsKitActionMusicDto[i];
            }
        }

        /**
         * Mode for the music block; JSON "play" and "shuffle" map to PLAY and SHUFFLE, while a
         * Parcel carries the constant names.
         */
        public enum ExtraDto implements Parcelable {
            @SerializedName("play")
            PLAY("play"),
            @SerializedName("shuffle")
            SHUFFLE("shuffle");

            public static final Parcelable.Creator<ExtraDto> CREATOR = new MusicExtraCreator();
            private final String value;

            public static final class MusicExtraCreator implements Parcelable.Creator<ExtraDto> {
                @Override
                public final ExtraDto createFromParcel(Parcel parcel) {
                    // Same name-based read as the tag enums; lowercase "play" would throw here
                    // because valueOf matches the constant name "PLAY".
                    return ExtraDto.valueOf(parcel.readString());
                }

                @Override
                public final ExtraDto[] newArray(int i) {
                    return new ExtraDto[i];
                }
            }

            ExtraDto(String str) {
                this.value = str;
            }

            public static final ExtraDto[] allValues() {
                // New array of both constants in declaration order.
                return new ExtraDto[]{PLAY, SHUFFLE};
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(name());
            }
        }

        /**
         * Tag enum for the music action; its single value mirrors the "music" case in
         * Deserializer.
         */
        public enum TypeDto implements Parcelable {
            @SerializedName("music")
            MUSIC("music");

            public static final Parcelable.Creator<TypeDto> CREATOR = new MusicTypeCreator();
            private final String value;

            public static final class MusicTypeCreator implements Parcelable.Creator<TypeDto> {
                @Override
                public final TypeDto createFromParcel(Parcel parcel) {
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override
                public final TypeDto[] newArray(int i) {
                    return new TypeDto[i];
                }
            }

            TypeDto(String str) {
                this.value = str;
            }

            public static final TypeDto[] allValues() {
                return new TypeDto[]{MUSIC};
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(name());
            }
        }

        /**
         * Argument order is type, extra, block id, which is also the Parcel order used by
         * MusicDtoCreator.
         */
        public WidgetsKitActionMusicDto(TypeDto typeDto, ExtraDto extraDto, String str) {
            super(null);
            this.type = typeDto;
            this.extra = extraDto;
            this.blockId = str;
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
            if (!(obj instanceof WidgetsKitActionMusicDto)) {
                return false;
            }
            WidgetsKitActionMusicDto widgetsKitActionMusicDto = (WidgetsKitActionMusicDto) obj;
            // Enums are compared by identity and the block id by null-safe value equality, so two
            // actions with the same tag and mode but different block ids are not equal.
            if (this.type != widgetsKitActionMusicDto.type || this.extra != widgetsKitActionMusicDto.extra || !Intrinsics.areEqual(this.blockId, widgetsKitActionMusicDto.blockId)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // 31-based combination: for hashes a, b and c of type, extra and block id the result
            // is 961a + 31b + c, with int overflow wrapping around.
            return (((this.type.hashCode() * 31) + this.extra.hashCode()) * 31) + this.blockId.hashCode();
        }

        @Override
        public String toString() {
            TypeDto typeDto = this.type;
            ExtraDto extraDto = this.extra;
            String str = this.blockId;
            return "WidgetsKitActionMusicDto(type=" + typeDto + ", extra=" + extraDto + ", blockId=" + str + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // This write order defines the Parcel layout; changing it requires changing
            // createFromParcel in MusicDtoCreator the same way.
            this.type.writeToParcel(parcel, i);
            this.extra.writeToParcel(parcel, i);
            parcel.writeString(this.blockId);
        }
    }

    /**
     * Payload-free action tagged "open_assistant", with the same layout and equality rules as the
     * locality picker action.
     */
    public static final class WidgetsKitActionOpenAssistantDto extends WidgetsKitInternalActionDto {
        public static final Parcelable.Creator<WidgetsKitActionOpenAssistantDto> CREATOR = new OpenAssistantDtoCreator();
        @SerializedName("type")
        private final TypeDto type;

        public static final class OpenAssistantDtoCreator implements Parcelable.Creator<WidgetsKitActionOpenAssistantDto> {
            @Override
            public final WidgetsKitActionOpenAssistantDto createFromParcel(Parcel parcel) {
                // Reads one string, the enum name written by writeToParcel.
                return new WidgetsKitActionOpenAssistantDto(WidgetsKitActionOpenAssistantDto.TypeDto.CREATOR.createFromParcel(parcel));
            }

            @Override
            public final WidgetsKitActionOpenAssistantDto[] newArray(int i) {
                return new WidgetsKitActionOpenAssistantDto[i];
            }
        }

        public enum TypeDto implements Parcelable {
            @SerializedName("open_assistant")
            OPEN_ASSISTANT("open_assistant");

            public static final Parcelable.Creator<TypeDto> CREATOR = new OpenAssistantTypeCreator();
            private final String value;

            public static final class OpenAssistantTypeCreator implements Parcelable.Creator<TypeDto> {
                @Override
                public final TypeDto createFromParcel(Parcel parcel) {
                    // Name-based read; "OPEN_ASSISTANT" succeeds, while the JSON form
                    // "open_assistant" would throw.
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override
                public final TypeDto[] newArray(int i) {
                    return new TypeDto[i];
                }
            }

            TypeDto(String str) {
                this.value = str;
            }

            public static final TypeDto[] allValues() {
                return new TypeDto[]{OPEN_ASSISTANT};
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(name());
            }
        }

        public WidgetsKitActionOpenAssistantDto(TypeDto typeDto) {
            super(null);
            this.type = typeDto;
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
            if (!(obj instanceof WidgetsKitActionOpenAssistantDto) || this.type != ((WidgetsKitActionOpenAssistantDto) obj).type) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.type.hashCode();
        }

        @Override
        public String toString() {
            return "WidgetsKitActionOpenAssistantDto(type=" + this.type + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Parcel form is just the tag name.
            this.type.writeToParcel(parcel, i);
        }
    }

    /**
     * Payload-free action tagged "share_me", built the same way as the other tag-only actions.
     */
    public static final class WidgetsKitActionShareMeDto extends WidgetsKitInternalActionDto {
        public static final Parcelable.Creator<WidgetsKitActionShareMeDto> CREATOR = new ShareMeDtoCreator();
        @SerializedName("type")
        private final TypeDto type;

        public static final class ShareMeDtoCreator implements Parcelable.Creator<WidgetsKitActionShareMeDto> {
            @Override
            public final WidgetsKitActionShareMeDto createFromParcel(Parcel parcel) {
                // Reads the single tag string written by writeToParcel below.
                return new WidgetsKitActionShareMeDto(WidgetsKitActionShareMeDto.TypeDto.CREATOR.createFromParcel(parcel));
            }

            @Override
            public final WidgetsKitActionShareMeDto[] newArray(int i) {
                return new WidgetsKitActionShareMeDto[i];
            }
        }

        public enum TypeDto implements Parcelable {
            @SerializedName("share_me")
            SHARE_ME("share_me");

            public static final Parcelable.Creator<TypeDto> CREATOR = new ShareMeTypeCreator();
            private final String value;

            public static final class ShareMeTypeCreator implements Parcelable.Creator<TypeDto> {
                @Override
                public final TypeDto createFromParcel(Parcel parcel) {
                    // Resolves the constant by its Java name, not by the JSON string.
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override
                public final TypeDto[] newArray(int i) {
                    return new TypeDto[i];
                }
            }

            TypeDto(String str) {
                this.value = str;
            }

            public static final TypeDto[] allValues() {
                return new TypeDto[]{SHARE_ME};
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(name());
            }
        }

        public WidgetsKitActionShareMeDto(TypeDto typeDto) {
            super(null);
            this.type = typeDto;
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
            // Only the tag is compared, so every pair of instances with a set tag is equal.
            if (!(obj instanceof WidgetsKitActionShareMeDto) || this.type != ((WidgetsKitActionShareMeDto) obj).type) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.type.hashCode();
        }

        @Override
        public String toString() {
            return "WidgetsKitActionShareMeDto(type=" + this.type + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            this.type.writeToParcel(parcel, i);
        }
    }

    // Picks the concrete action class from the "type" field of the JSON object.
    public static final class Deserializer implements JsonDeserializer<WidgetsKitInternalActionDto> {
        /**
         * The element must be a JSON object with a string "type" member; the chosen subclass's own
         * TypeDto then binds the same member again, so the switch strings and the SerializedName
         * values must stay identical.
         */
        @Override
        public WidgetsKitInternalActionDto deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
            // getAsJsonObject throws IllegalStateException when the element is not an object, and
            // a missing "type" member makes get return null, so the getAsString call fails before
            // the switch is reached.
            String typeName = jsonElement.getAsJsonObject().get("type").getAsString();
            if (typeName != null) {
                switch (typeName) {
                    case "locality_picker":
                        // Hands the same element back to the context with the concrete class, so
                        // all its fields, including "type", bind through Gson's handling of that
                        // class.
                        return (WidgetsKitInternalActionDto) context.deserialize(jsonElement, WidgetsKitActionLocalityPickerDto.class);
                    case "share_me":
                        return (WidgetsKitInternalActionDto) context.deserialize(jsonElement, WidgetsKitActionShareMeDto.class);
                    case "music":
                        return (WidgetsKitInternalActionDto) context.deserialize(jsonElement, WidgetsKitActionMusicDto.class);
                    case "open_assistant":
                        return (WidgetsKitInternalActionDto) context.deserialize(jsonElement, WidgetsKitActionOpenAssistantDto.class);
                    default:
                        break;
                }
            }
            // Reached for any string outside the four cases; for "type":"poll" the message reads
            // "no mapping for the type:poll".
            throw new IllegalStateException("no mapping for the type:" + typeName);
        }
    }

    /**
     * The base holds no state, so construction does nothing beyond Object.
     */
    public WidgetsKitInternalActionDto() {
    }

    /**
     * Takes Kotlin's DefaultConstructorMarker, which is ignored here; subclasses pass null for it.
     */
    public WidgetsKitInternalActionDto(DefaultConstructorMarker marker) {
        this();
    }
}
