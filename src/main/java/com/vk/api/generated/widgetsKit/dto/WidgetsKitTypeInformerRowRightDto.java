/*
 * Models the right-hand element of an informer row as one of four Parcelable variants (icon,
 * counter, user stack, button), each pairing a one-constant type enum with a payload. Gson builds
 * them through Deserializer, which reads the JSON "type" string and hands the whole object to the
 * matching concrete class. Each variant writes its fields to a Parcel in a fixed order, and its
 * Creator reads them back in that same order, so writeToParcel and createFromParcel must change
 * together. Nullable fields travel behind an int flag: 0 for null, 1 for present.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

/**
 * Common supertype, so a field declared with this class can hold any variant. It adds no state of
 * its own, and Deserializer decides the concrete subclass.
 */
public abstract class WidgetsKitTypeInformerRowRightDto implements Parcelable {
    /**
     * Icon variant. Here type must be non-null, since hashCode and writeToParcel call it directly,
     * while payload and badge may be null.
     */
    public static final class WidgetsKitTypeInformerRowIconDto extends WidgetsKitTypeInformerRowRightDto {
        @SerializedName("type")
        private final TypeDto type;
        @SerializedName("payload")
        private final WidgetsKitIconDto payload;
        @SerializedName("badge")
        private final WidgetsKitBaseBadgeDto badge;
        /**
         * Gson maps the JSON string "icon" to ICON through the constant's SerializedName. In a
         * Parcel, the constant travels by its Java name instead.
         */
        public enum TypeDto implements Parcelable {
            @SerializedName("icon")
            ICON("icon");

            private final String value;

            TypeDto(String value) {
                this.value = value;
            }

            /**
             * Builds a fresh one-element array on each call, so a caller may change it without
             * affecting other callers.
             */
            public static final TypeDto[] allValues() {
                return new TypeDto[] { ICON };
            }
            public static final Parcelable.Creator<TypeDto> CREATOR = new IconTypeDtoCreator();

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                // Writes name(), which is "ICON", not the JSON value, so the reader must use
                // valueOf; renaming the constant breaks parcels written before the rename.
                parcel.writeString(this.name());
            }

            public static final class IconTypeDtoCreator implements Parcelable.Creator<TypeDto> {
                @Override
                public final TypeDto createFromParcel(Parcel parcel) {
                    // valueOf throws IllegalArgumentException for a string that names no constant
                    // and NullPointerException if the string read is null.
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override
                public final TypeDto[] newArray(int size) {
                    return new TypeDto[size];
                }
            }
        }
        /**
         * Android looks this field up by name when unparceling, so it must stay public, static and
         * named CREATOR.
         */
        public static final Parcelable.Creator<WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowIconDto> CREATOR = new WidgetsKitTypeInformerRowIconDtoCreator();

        /**
         * 0 means the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            // instanceof is false for null, so equals(null) returns false without reaching the
            // field checks.
            if (!(other instanceof WidgetsKitTypeInformerRowIconDto)) return false;
            WidgetsKitTypeInformerRowIconDto tmp = (WidgetsKitTypeInformerRowIconDto) other;
            // Enum constants are singletons, so reference comparison is enough here.
            // Intrinsics.areEqual below is a null-safe equals for the optional fields.
            if (type != tmp.type) return false;
            if (!Intrinsics.areEqual(payload, tmp.payload)) return false;
            if (!Intrinsics.areEqual(badge, tmp.badge)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 0;
            // Folds each field as hash*31+h, starting from 0, with 0 for a null field; e.g. type
            // hash t, payload hash p and no badge give (t*31+p)*31.
            hash = hash * 31 + type.hashCode();
            hash = hash * 31 + (payload != null ? payload.hashCode() : 0);
            hash = hash * 31 + (badge != null ? badge.hashCode() : 0);
            return hash;
        }

        @Override
        public String toString() {
            final TypeDto type = this.type;
            final WidgetsKitIconDto payload = this.payload;
            final WidgetsKitBaseBadgeDto badge = this.badge;
            return "WidgetsKitTypeInformerRowIconDto(type=" + type + ", payload=" + payload + ", badge=" + badge + ")";
        }

        public WidgetsKitTypeInformerRowIconDto(TypeDto type, WidgetsKitIconDto payload,
                WidgetsKitBaseBadgeDto badge) {
            super();
            this.type = type;
            this.payload = payload;
            this.badge = badge;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Layout: type name string, then a 0/1 flag and the payload data, then a 0/1 flag and
            // the badge data; e.g. an icon with a payload and no badge writes "ICON", 1, payload,
            // 0.
            this.type.writeToParcel(parcel, flags);
            if (this.payload == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                this.payload.writeToParcel(parcel, flags);
            }
            if (this.badge == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                this.badge.writeToParcel(parcel, flags);
            }
        }

        public static final class WidgetsKitTypeInformerRowIconDtoCreator implements Parcelable.Creator<WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowIconDto> {
            @Override
            public final WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowIconDto createFromParcel(
                    Parcel parcel) {
                // Java evaluates constructor arguments left to right, so the three reads happen in
                // the order writeToParcel wrote them. A flag of 0 yields null without consuming
                // any nested data.
                return new WidgetsKitTypeInformerRowIconDto(TypeDto.CREATOR.createFromParcel(parcel), (parcel.readInt() == 0 ? null : WidgetsKitIconDto.CREATOR.createFromParcel(parcel)), (parcel.readInt() == 0 ? null : WidgetsKitBaseBadgeDto.CREATOR.createFromParcel(parcel)));
            }

            @Override
            public final WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowIconDto[] newArray(int size) {
                return new WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowIconDto[size];
            }
        }
    }


    /**
     * Counter variant carrying a text block payload. It has the same parcel shape as the icon
     * variant minus the badge, and type is again required to be non-null.
     */
    public static final class WidgetsKitTypeInformerRowCounterDto extends WidgetsKitTypeInformerRowRightDto {
        @SerializedName("type")
        private final TypeDto type;
        @SerializedName("payload")
        private final WidgetsKitTextBlockDto payload;
        public enum TypeDto implements Parcelable {
            @SerializedName("counter")
            COUNTER("counter");

            private final String value;

            TypeDto(String value) {
                this.value = value;
            }

            public static final TypeDto[] allValues() {
                return new TypeDto[] { COUNTER };
            }
            public static final Parcelable.Creator<TypeDto> CREATOR = new CounterTypeDtoCreator();

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                // Writes the constant's name "COUNTER", which CounterTypeDtoCreator turns back
                // into the constant with valueOf.
                parcel.writeString(this.name());
            }

            public static final class CounterTypeDtoCreator implements Parcelable.Creator<TypeDto> {
                @Override
                public final TypeDto createFromParcel(Parcel parcel) {
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override
                public final TypeDto[] newArray(int size) {
                    return new TypeDto[size];
                }
            }
        }
        public static final Parcelable.Creator<WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowCounterDto> CREATOR = new WidgetsKitTypeInformerRowCounterDtoCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof WidgetsKitTypeInformerRowCounterDto)) return false;
            WidgetsKitTypeInformerRowCounterDto tmp = (WidgetsKitTypeInformerRowCounterDto) other;
            // Reference comparison suffices for the single enum constant, and the payload uses a
            // null-safe equals.
            if (type != tmp.type) return false;
            if (!Intrinsics.areEqual(payload, tmp.payload)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 0;
            // With two fields the result is typeHash*31 + payloadHash, or just typeHash*31 when
            // payload is null.
            hash = hash * 31 + type.hashCode();
            hash = hash * 31 + (payload != null ? payload.hashCode() : 0);
            return hash;
        }

        @Override
        public String toString() {
            final TypeDto type = this.type;
            final WidgetsKitTextBlockDto payload = this.payload;
            return "WidgetsKitTypeInformerRowCounterDto(type=" + type + ", payload=" + payload + ")";
        }

        public WidgetsKitTypeInformerRowCounterDto(TypeDto type, WidgetsKitTextBlockDto payload) {
            super();
            this.type = type;
            this.payload = payload;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Layout: the string "COUNTER", then flag 1 followed by the text block data, or flag 0
            // alone.
            this.type.writeToParcel(parcel, flags);
            if (this.payload == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                this.payload.writeToParcel(parcel, flags);
            }
        }

        public static final class WidgetsKitTypeInformerRowCounterDtoCreator implements Parcelable.Creator<WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowCounterDto> {
            @Override
            public final WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowCounterDto createFromParcel(
                    Parcel parcel) {
                // Reads in the written order: the type name first, then the payload flag, and the
                // text block only when the flag is non-zero.
                return new WidgetsKitTypeInformerRowCounterDto(TypeDto.CREATOR.createFromParcel(parcel), (parcel.readInt() == 0 ? null : WidgetsKitTextBlockDto.CREATOR.createFromParcel(parcel)));
            }

            @Override
            public final WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowCounterDto[] newArray(int size) {
                return new WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowCounterDto[size];
            }
        }
    }


    /**
     * User stack variant. Unlike the other three, both type and payload are optional, so every
     * null check here covers type as well.
     */
    public static final class WidgetsKitUserStackDto extends WidgetsKitTypeInformerRowRightDto {
        @SerializedName("type")
        private final TypeDto type;
        @SerializedName("payload")
        private final WidgetsKitUserStackBasePayloadDto payload;
        public enum TypeDto implements Parcelable {
            @SerializedName("user_stack")
            USER_STACK("user_stack");

            private final String value;

            TypeDto(String value) {
                this.value = value;
            }

            public static final TypeDto[] allValues() {
                return new TypeDto[] { USER_STACK };
            }
            public static final Parcelable.Creator<TypeDto> CREATOR = new UserStackTypeDtoCreator();

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(this.name());
            }

            public static final class UserStackTypeDtoCreator implements Parcelable.Creator<TypeDto> {
                @Override
                public final TypeDto createFromParcel(Parcel parcel) {
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override
                public final TypeDto[] newArray(int size) {
                    return new TypeDto[size];
                }
            }
        }
        public static final Parcelable.Creator<WidgetsKitTypeInformerRowRightDto.WidgetsKitUserStackDto> CREATOR = new WidgetsKitUserStackDtoCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof WidgetsKitUserStackDto)) return false;
            WidgetsKitUserStackDto tmp = (WidgetsKitUserStackDto) other;
            if (type != tmp.type) return false;
            if (!Intrinsics.areEqual(payload, tmp.payload)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 0;
            // An instance with both fields null hashes to 0, the same as one built by the
            // no-argument constructor.
            hash = hash * 31 + (type != null ? type.hashCode() : 0);
            hash = hash * 31 + (payload != null ? payload.hashCode() : 0);
            return hash;
        }

        @Override
        public String toString() {
            final TypeDto type = this.type;
            final WidgetsKitUserStackBasePayloadDto payload = this.payload;
            return "WidgetsKitUserStackDto(type=" + type + ", payload=" + payload + ")";
        }

        public WidgetsKitUserStackDto(TypeDto type, WidgetsKitUserStackBasePayloadDto payload) {
            super();
            this.type = type;
            this.payload = payload;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // type gets its own presence flag here, so this parcel starts with an int rather than
            // a string as in the other variants; the Creator must read that flag first.
            if (this.type == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                this.type.writeToParcel(parcel, flags);
            }
            if (this.payload == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                this.payload.writeToParcel(parcel, flags);
            }
        }

        /**
         * Both fields are null, so writeToParcel then emits just two 0 flags.
         */
        public WidgetsKitUserStackDto() {
            this(null, null);
        }
        public static final class WidgetsKitUserStackDtoCreator implements Parcelable.Creator<WidgetsKitTypeInformerRowRightDto.WidgetsKitUserStackDto> {
            @Override
            public final WidgetsKitTypeInformerRowRightDto.WidgetsKitUserStackDto createFromParcel(Parcel parcel) {
                // A type flag of 0 skips the enum read entirely, so a parcel holding 0, 0 yields
                // an instance equal to the no-argument one.
                return new WidgetsKitUserStackDto((parcel.readInt() == 0 ? null : TypeDto.CREATOR.createFromParcel(parcel)), (parcel.readInt() == 0 ? null : WidgetsKitUserStackBasePayloadDto.CREATOR.createFromParcel(parcel)));
            }

            @Override
            public final WidgetsKitTypeInformerRowRightDto.WidgetsKitUserStackDto[] newArray(int size) {
                return new WidgetsKitTypeInformerRowRightDto.WidgetsKitUserStackDto[size];
            }
        }
    }


    /**
     * Button variant. type is required and payload is optional, with the same parcel shape as the
     * counter variant.
     */
    public static final class WidgetsKitTypeInformerRowButtonDto extends WidgetsKitTypeInformerRowRightDto {
        @SerializedName("type")
        private final TypeDto type;
        @SerializedName("payload")
        private final WidgetsKitButtonDto payload;
        public enum TypeDto implements Parcelable {
            @SerializedName("button")
            BUTTON("button");

            private final String value;

            TypeDto(String value) {
                this.value = value;
            }

            public static final TypeDto[] allValues() {
                return new TypeDto[] { BUTTON };
            }
            public static final Parcelable.Creator<TypeDto> CREATOR = new ButtonTypeDtoCreator();

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                // Writes "BUTTON", the constant's Java name, not its JSON value.
                parcel.writeString(this.name());
            }

            public static final class ButtonTypeDtoCreator implements Parcelable.Creator<TypeDto> {
                @Override
                public final TypeDto createFromParcel(Parcel parcel) {
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override
                public final TypeDto[] newArray(int size) {
                    return new TypeDto[size];
                }
            }
        }
        public static final Parcelable.Creator<WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowButtonDto> CREATOR = new WidgetsKitTypeInformerRowButtonDtoCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof WidgetsKitTypeInformerRowButtonDto)) return false;
            WidgetsKitTypeInformerRowButtonDto tmp = (WidgetsKitTypeInformerRowButtonDto) other;
            if (type != tmp.type) return false;
            if (!Intrinsics.areEqual(payload, tmp.payload)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 0;
            // Same fold as the counter variant: typeHash*31 + payloadHash, with 0 for a missing
            // payload.
            hash = hash * 31 + type.hashCode();
            hash = hash * 31 + (payload != null ? payload.hashCode() : 0);
            return hash;
        }

        @Override
        public String toString() {
            final TypeDto type = this.type;
            final WidgetsKitButtonDto payload = this.payload;
            return "WidgetsKitTypeInformerRowButtonDto(type=" + type + ", payload=" + payload + ")";
        }

        public WidgetsKitTypeInformerRowButtonDto(TypeDto type, WidgetsKitButtonDto payload) {
            super();
            this.type = type;
            this.payload = payload;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Layout: the string "BUTTON", then a 0/1 flag and the button data only when the flag
            // is 1.
            this.type.writeToParcel(parcel, flags);
            if (this.payload == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                this.payload.writeToParcel(parcel, flags);
            }
        }

        public static final class WidgetsKitTypeInformerRowButtonDtoCreator implements Parcelable.Creator<WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowButtonDto> {
            @Override
            public final WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowButtonDto createFromParcel(
                    Parcel parcel) {
                // The type is read first and the payload flag second, matching writeToParcel;
                // reordering either side misaligns every later read.
                return new WidgetsKitTypeInformerRowButtonDto(TypeDto.CREATOR.createFromParcel(parcel), (parcel.readInt() == 0 ? null : WidgetsKitButtonDto.CREATOR.createFromParcel(parcel)));
            }

            @Override
            public final WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowButtonDto[] newArray(int size) {
                return new WidgetsKitTypeInformerRowRightDto.WidgetsKitTypeInformerRowButtonDto[size];
            }
        }
    }


    /**
     * Gson cannot build an abstract class reflectively, so this deserializer picks the concrete
     * variant from the JSON "type" member.
     */
    public static final class Deserializer implements JsonDeserializer<WidgetsKitTypeInformerRowRightDto> {
        @Override
        public WidgetsKitTypeInformerRowRightDto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // getAsJsonObject throws IllegalStateException if json is not an object. A missing
            // "type" member makes get return null, so getAsString then fails with
            // NullPointerException before the switch.
            var type = json.getAsJsonObject().get("type").getAsString();
            if (type == null) {
                throw new IllegalStateException("no mapping for the type:" + type);
            }
            // The case labels match the SerializedName values of each variant's type enum, so
            // adding a variant means adding both a constant and a case.
            switch (type) {
                case "icon":
                    // Passing a concrete class lets context map the fields by their SerializedName
                    // keys, including "type" into the one-constant enum.
                    return context.deserialize(json, WidgetsKitTypeInformerRowIconDto.class);
                case "counter":
                    return context.deserialize(json, WidgetsKitTypeInformerRowCounterDto.class);
                case "user_stack":
                    return context.deserialize(json, WidgetsKitUserStackDto.class);
                case "button":
                    return context.deserialize(json, WidgetsKitTypeInformerRowButtonDto.class);
                default:
                    // Any other string ends here, including one that differs only in case such as
                    // "Icon", because switch on a String compares exactly.
                    throw new IllegalStateException("no mapping for the type:" + type);
            }
        }
    }
}
