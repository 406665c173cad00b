/*
 * Polymorphic footer model selected by the JSON "type" field. Deserializer reads that field and
 * asks the Gson context to build the matching concrete subclass, either the accent-button variant
 * or the user-stack variant. Each variant holds a nullable single-constant TypeDto and a nullable
 * payload. Each variant is parcelled as two flagged fields, type then payload, and has its own
 * CREATOR, since the abstract base has no parcel logic.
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
 * The base class has no state of its own. Parceling and equality live entirely in the concrete
 * subclasses.
 */
public abstract class WidgetsKitFooterDto implements Parcelable {
    public WidgetsKitFooterDto() {
    }

    /**
     * Subclasses call super(null) to reach this constructor; the marker argument is ignored.
     */
    public WidgetsKitFooterDto(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Footer variant whose payload carries a title and an action. Deserializer picks it when
     * "type" is "accent_button".
     */
    public static final class WidgetsKitFooterAccentButtonDto extends WidgetsKitFooterDto {
        @SerializedName("type")
        private final TypeDto type;
        @SerializedName("payload")
        private final WidgetsKitFooterAccentButtonPayloadDto payload;

        public static final Parcelable.Creator<WidgetsKitFooterAccentButtonDto> CREATOR = new WidgetsKitFooterAccentButtonDtoCreator();
        public WidgetsKitFooterAccentButtonDto() {
            // Mask 3 has bits 0 and 1 set, so both type and payload are null.
            this(null, null, 3, null);
        }

        /**
         * The only constant, ACCENT_BUTTON, mirrors the JSON discriminator. It is parcelled as its
         * name and restored with valueOf.
         */
        public enum TypeDto implements Parcelable {
            @SerializedName("accent_button")
            ACCENT_BUTTON("accent_button");

            public static final Parcelable.Creator<TypeDto> CREATOR = new AccentButtonTypeDtoCreator();
            private final String value;

            TypeDto(String str) {
                this.value = str;
            }

            @Override // android.os.Parcelable
            public int describeContents() {
                return 0;
            }

            @Override // android.os.Parcelable
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(name());
            }

            public static final class AccentButtonTypeDtoCreator implements Parcelable.Creator<TypeDto> {
                @Override
                public final TypeDto createFromParcel(Parcel parcel) {
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override
                public final TypeDto[] newArray(int i) {
                    return new TypeDto[i];
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public WidgetsKitFooterAccentButtonDto(TypeDto typeDto, WidgetsKitFooterAccentButtonPayloadDto widgetsKitFooterAccentButtonPayloadDto, int i, DefaultConstructorMarker marker) {
            // Bit 0 of i drops typeDto and bit 1 drops the payload. For example, i=2 keeps typeDto
            // but passes a null payload.
            this((i & 1) != 0 ? null : typeDto, (i & 2) != 0 ? null : widgetsKitFooterAccentButtonPayloadDto);
        }

        public WidgetsKitFooterAccentButtonDto(TypeDto typeDto, WidgetsKitFooterAccentButtonPayloadDto widgetsKitFooterAccentButtonPayloadDto) {
            super(null);
            this.type = typeDto;
            this.payload = widgetsKitFooterAccentButtonPayloadDto;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof WidgetsKitFooterAccentButtonDto)) {
                return false;
            }
            WidgetsKitFooterAccentButtonDto widgetsKitFooterAccentButtonDto = (WidgetsKitFooterAccentButtonDto) obj;
            // type is compared by identity because enum constants are singletons; the payload is
            // compared null-safely with areEqual.
            return this.type == widgetsKitFooterAccentButtonDto.type && Intrinsics.areEqual(this.payload, widgetsKitFooterAccentButtonDto.payload);
        }

        @Override
        public int hashCode() {
            TypeDto typeDto = this.type;
            // For example, type hash 7 and a null payload give 7*31 + 0 = 217.
            int result = (typeDto == null ? 0 : typeDto.hashCode()) * 31;
            WidgetsKitFooterAccentButtonPayloadDto widgetsKitFooterAccentButtonPayloadDto = this.payload;
            return result + (widgetsKitFooterAccentButtonPayloadDto != null ? widgetsKitFooterAccentButtonPayloadDto.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "WidgetsKitFooterAccentButtonDto(type=" + this.type + ", payload=" + this.payload + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Parcel layout: a flag, then the type name if present, then a flag, then the
            // payload's inline title and action if present.
            TypeDto typeDto = this.type;
            if (typeDto == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                typeDto.writeToParcel(parcel, i);
            }
            WidgetsKitFooterAccentButtonPayloadDto widgetsKitFooterAccentButtonPayloadDto = this.payload;
            if (widgetsKitFooterAccentButtonPayloadDto == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                widgetsKitFooterAccentButtonPayloadDto.writeToParcel(parcel, i);
            }
        }

        public static final class WidgetsKitFooterAccentButtonDtoCreator implements Parcelable.Creator<WidgetsKitFooterAccentButtonDto> {
            @Override
            public final WidgetsKitFooterAccentButtonDto createFromParcel(Parcel parcel) {
                WidgetsKitFooterAccentButtonPayloadDto payload = null;
                // Both flags are read in write order. A zero flag skips the read for that field
                // and leaves it null.
                TypeDto type = parcel.readInt() == 0 ? null : TypeDto.CREATOR.createFromParcel(parcel);
                if (parcel.readInt() != 0) {
                    payload = WidgetsKitFooterAccentButtonPayloadDto.CREATOR.createFromParcel(parcel);
                }
                return new WidgetsKitFooterAccentButtonDto(type, payload);
            }

            @Override
            public final WidgetsKitFooterAccentButtonDto[] newArray(int i) {
                return new WidgetsKitFooterAccentButtonDto[i];
            }
        }
    }

    /**
     * Footer variant whose payload is a user-stack footer payload. Deserializer picks it when
     * "type" is "user_stack".
     */
    public static final class WidgetsKitFooterUserStackDto extends WidgetsKitFooterDto {
        @SerializedName("type")
        private final TypeDto type;
        @SerializedName("payload")
        private final WidgetsKitUserStackFooterPayloadDto payload;

        public static final Parcelable.Creator<WidgetsKitFooterUserStackDto> CREATOR = new WidgetsKitFooterUserStackDtoCreator();
        public WidgetsKitFooterUserStackDto() {
            // Mask 3 has bits 0 and 1 set, so both type and payload are null.
            this(null, null, 3, null);
        }

        /**
         * The only constant, USER_STACK, mirrors the JSON discriminator. It is parcelled as its
         * name.
         */
        public enum TypeDto implements Parcelable {
            @SerializedName("user_stack")
            USER_STACK("user_stack");

            public static final Parcelable.Creator<TypeDto> CREATOR = new UserStackTypeDtoCreator();
            private final String value;

            TypeDto(String str) {
                this.value = str;
            }

            @Override // android.os.Parcelable
            public int describeContents() {
                return 0;
            }

            @Override // android.os.Parcelable
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(name());
            }

            public static final class UserStackTypeDtoCreator implements Parcelable.Creator<TypeDto> {
                @Override
                public final TypeDto createFromParcel(Parcel parcel) {
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override
                public final TypeDto[] newArray(int i) {
                    return new TypeDto[i];
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public WidgetsKitFooterUserStackDto(TypeDto typeDto, WidgetsKitUserStackFooterPayloadDto widgetsKitUserStackFooterPayloadDto, int i, DefaultConstructorMarker marker) {
            // Bit 0 of i drops typeDto and bit 1 drops the payload. For example, i=1 keeps the
            // payload but passes a null type.
            this((i & 1) != 0 ? null : typeDto, (i & 2) != 0 ? null : widgetsKitUserStackFooterPayloadDto);
        }

        public WidgetsKitFooterUserStackDto(TypeDto typeDto, WidgetsKitUserStackFooterPayloadDto widgetsKitUserStackFooterPayloadDto) {
            super(null);
            this.type = typeDto;
            this.payload = widgetsKitUserStackFooterPayloadDto;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof WidgetsKitFooterUserStackDto)) {
                return false;
            }
            WidgetsKitFooterUserStackDto widgetsKitFooterUserStackDto = (WidgetsKitFooterUserStackDto) obj;
            return this.type == widgetsKitFooterUserStackDto.type && Intrinsics.areEqual(this.payload, widgetsKitFooterUserStackDto.payload);
        }

        @Override
        public int hashCode() {
            TypeDto typeDto = this.type;
            // As in the accent variant, a null field contributes 0 before the 31-based fold.
            int result = (typeDto == null ? 0 : typeDto.hashCode()) * 31;
            WidgetsKitUserStackFooterPayloadDto widgetsKitUserStackFooterPayloadDto = this.payload;
            return result + (widgetsKitUserStackFooterPayloadDto != null ? widgetsKitUserStackFooterPayloadDto.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "WidgetsKitFooterUserStackDto(type=" + this.type + ", payload=" + this.payload + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The flags make the order significant: type flag and data, then payload flag and
            // data. createFromParcel below reads in the same sequence.
            TypeDto typeDto = this.type;
            if (typeDto == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                typeDto.writeToParcel(parcel, i);
            }
            WidgetsKitUserStackFooterPayloadDto widgetsKitUserStackFooterPayloadDto = this.payload;
            if (widgetsKitUserStackFooterPayloadDto == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                widgetsKitUserStackFooterPayloadDto.writeToParcel(parcel, i);
            }
        }

        public static final class WidgetsKitFooterUserStackDtoCreator implements Parcelable.Creator<WidgetsKitFooterUserStackDto> {
            @Override
            public final WidgetsKitFooterUserStackDto createFromParcel(Parcel parcel) {
                WidgetsKitUserStackFooterPayloadDto payload = null;
                // The payload starts as null and is read only when its flag is nonzero.
                TypeDto type = parcel.readInt() == 0 ? null : TypeDto.CREATOR.createFromParcel(parcel);
                if (parcel.readInt() != 0) {
                    payload = WidgetsKitUserStackFooterPayloadDto.CREATOR.createFromParcel(parcel);
                }
                return new WidgetsKitFooterUserStackDto(type, payload);
            }

            @Override
            public final WidgetsKitFooterUserStackDto[] newArray(int i) {
                return new WidgetsKitFooterUserStackDto[i];
            }
        }
    }

    /**
     * A Gson deserializer for the abstract type. It chooses the subclass from the raw JSON and
     * then lets the context fill that subclass's fields.
     */
    public static final class Deserializer implements JsonDeserializer<WidgetsKitFooterDto> {
        @Override
        public WidgetsKitFooterDto deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // The JSON must be an object with a "type" member. If the member is absent, get
            // returns null and getAsString throws a NullPointerException.
            String typeName = json.getAsJsonObject().get("type").getAsString();
            // For example, {"type":"user_stack","payload":{}} fails this test and is decoded by
            // the next branch as the user-stack variant.
            if (Intrinsics.areEqual(typeName, "accent_button")) {
                return (WidgetsKitFooterDto) context.deserialize(json, WidgetsKitFooterAccentButtonDto.class);
            }
            if (Intrinsics.areEqual(typeName, "user_stack")) {
                return (WidgetsKitFooterDto) context.deserialize(json, WidgetsKitFooterUserStackDto.class);
            }
            // Any other discriminator fails the whole parse with IllegalStateException, rather
            // than yielding null or a fallback footer.
            throw new IllegalStateException("no mapping for the type:" + typeName);
        }
    }
}
