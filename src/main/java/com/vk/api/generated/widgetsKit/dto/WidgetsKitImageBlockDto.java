/*
 * Models an image block that takes one of two forms: a reference to an entity, given by a kind and
 * a numeric id, or an inline list of image variants. Both forms carry an optional action and an
 * optional style. The Deserializer reads the JSON object's "type" string and hands the whole
 * element to Gson as the matching subclass. Each subclass writes itself to a Parcel in a fixed
 * order that its creator reads back identically. The nested enums are parcelled by constant name
 * and restored with valueOf.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

/**
 * Abstract image block. Can represent either a structure described by WidgetsKitImageItemDto or a reference
 * to an object of the 'mini_app', 'profile', 'group' type.
 */
public abstract class WidgetsKitImageBlockDto implements Parcelable {
    public WidgetsKitImageBlockDto() {
    }

    /**
     * Both subclasses call super(null), which resolves to this overload; the marker argument is
     * ignored and construction falls through to the no-argument constructor.
     */
    public WidgetsKitImageBlockDto(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Image block contains a reference to an object of the 'mini_app', 'profile', 'group' type.
     */
    public static final class WidgetsKitImageEntityDto extends WidgetsKitImageBlockDto {
        public static final Parcelable.Creator<WidgetsKitImageEntityDto> CREATOR =
                new WidgetsKitImageEntityDtoCreator();

        /**
         * Must be non-null, because hashCode and writeToParcel call methods on it directly.
         */
        @SerializedName("type")
        private final TypeDto type;

        @SerializedName("object_id")
        private final int objectId;

        @SerializedName("action")
        private final WidgetsKitActionDto action;

        @SerializedName("style")
        private final WidgetsKitImageStyleDto style;

        public WidgetsKitImageEntityDto(TypeDto type, int objectId, WidgetsKitActionDto action,
                WidgetsKitImageStyleDto style) {
            super(null);
            this.type = type;
            this.objectId = objectId;
            this.action = action;
            this.style = style;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof WidgetsKitImageEntityDto)) {
                return false;
            }
            WidgetsKitImageEntityDto dto = (WidgetsKitImageEntityDto) o;
            if (this.type != dto.type) {
                return false;
            }
            if (this.objectId != dto.objectId) {
                return false;
            }
            if (!Intrinsics.areEqual(this.action, dto.action)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.style, dto.style)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Folds the fields as ((type * 31 + objectId) * 31 + action) * 31 + style, with a null
            // action or style counting as 0. For example, an objectId of 5 adds 5 * 31 * 31 = 4805
            // before the last two fields are folded in.
            int objectId = ((this.type.hashCode() * 31) + this.objectId) * 31;
            WidgetsKitActionDto action = this.action;
            int result = (objectId + (action == null ? 0 : action.hashCode())) * 31;
            WidgetsKitImageStyleDto style = this.style;
            return result + (style != null ? style.hashCode() : 0);
        }

        @Override
        public String toString() {
            TypeDto type = this.type;
            int objectId = this.objectId;
            WidgetsKitActionDto action = this.action;
            WidgetsKitImageStyleDto style = this.style;
            return "WidgetsKitImageEntityDto(type=" + type + ", objectId=" + objectId + ", action=" + action
                    + ", style=" + style + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Parcel order: the type's constant name, the id as an int, the action through
            // writeParcelable, then a 0/1 flag and the style.
            this.type.writeToParcel(parcel, flags);
            parcel.writeInt(this.objectId);
            parcel.writeParcelable(this.action, flags);
            WidgetsKitImageStyleDto style = this.style;
            if (style == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                style.writeToParcel(parcel, flags);
            }
        }

        public static final class WidgetsKitImageEntityDtoCreator implements Parcelable.Creator<WidgetsKitImageEntityDto
                > {
            @Override
            public final WidgetsKitImageEntityDto createFromParcel(Parcel parcel) {
                // Arguments are evaluated left to right, so the reads happen in the same order the
                // fields were written.
                return new WidgetsKitImageEntityDto(TypeDto.CREATOR.createFromParcel(parcel), parcel.readInt(),
                        (WidgetsKitActionDto) parcel.readParcelable(WidgetsKitImageEntityDto.class.getClassLoader()),
                        parcel.readInt() == 0 ? null : WidgetsKitImageStyleDto.CREATOR.createFromParcel(parcel));
            }

            @Override
            public final WidgetsKitImageEntityDto[] newArray(int size) {
                return new WidgetsKitImageEntityDto[size];
            }
        }

        /**
         * Through the SerializedName annotations, Gson maps the JSON strings "mini_app", "profile"
         * and "group" to these constants.
         */
        public enum TypeDto implements Parcelable {
            @SerializedName("mini_app")
            MINI_APP("mini_app"),
            @SerializedName("profile")
            PROFILE("profile"),
            @SerializedName("group")
            GROUP("group");

            public static final Parcelable.Creator<TypeDto> CREATOR = new EntityTypeDtoCreator();
            private final String value;

            TypeDto(String str) {
                this.value = str;
            }

            /**
             * Builds a new array on every call, in declaration order, so callers can modify it
             * without affecting the enum.
             */
            public static final TypeDto[] allValues() {
                return new TypeDto[]{MINI_APP, PROFILE, GROUP};
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                // Writes the constant name, such as "MINI_APP", rather than the JSON spelling
                // "mini_app", because the creator restores the constant with valueOf.
                parcel.writeString(name());
            }

            public static final class EntityTypeDtoCreator implements Parcelable.Creator<TypeDto> {
                @Override
                public final TypeDto createFromParcel(Parcel parcel) {
                    // valueOf throws IllegalArgumentException for a string that matches no
                    // constant name.
                    return TypeDto.valueOf(parcel.readString());
                }

                @Override
                public final TypeDto[] newArray(int size) {
                    return new TypeDto[size];
                }
            }
        }
    }

    /**
     * Image block contains a structure described by WidgetsKitImageItemDto.
     */
    public static final class WidgetsKitImageInlineDto extends WidgetsKitImageBlockDto {
        public static final Parcelable.Creator<WidgetsKitImageInlineDto> CREATOR =
                new WidgetsKitImageInlineDtoCreator();

        /**
         * In practice this is always INLINE, since that is the only constant; it must be non-null
         * for hashCode and writeToParcel.
         */
        @SerializedName("type")
        private final TypeDto type;

        /**
         * Must be non-null: writeToParcel reads its size and hashCode calls hashCode on it.
         */
        @SerializedName("items")
        private final List<WidgetsKitImageItemDto> items;

        @SerializedName("action")
        private final WidgetsKitActionDto action;

        @SerializedName("style")
        private final WidgetsKitImageStyleDto style;

        public WidgetsKitImageInlineDto(TypeDto type, List<WidgetsKitImageItemDto> items, WidgetsKitActionDto action,
                WidgetsKitImageStyleDto style) {
            super(null);
            this.type = type;
            this.items = items;
            this.action = action;
            this.style = style;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof WidgetsKitImageInlineDto)) {
                return false;
            }
            WidgetsKitImageInlineDto dto = (WidgetsKitImageInlineDto) o;
            if (this.type != dto.type) {
                return false;
            }
            if (!Intrinsics.areEqual(this.items, dto.items)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.action, dto.action)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.style, dto.style)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Folds the fields as ((type * 31 + items) * 31 + action) * 31 + style, with a null
            // action or style counting as 0.
            int items = ((this.type.hashCode() * 31) + this.items.hashCode()) * 31;
            WidgetsKitActionDto action = this.action;
            int result = (items + (action == null ? 0 : action.hashCode())) * 31;
            WidgetsKitImageStyleDto style = this.style;
            return result + (style != null ? style.hashCode() : 0);
        }

        @Override
        public String toString() {
            TypeDto type = this.type;
            List<WidgetsKitImageItemDto> items = this.items;
            WidgetsKitActionDto action = this.action;
            WidgetsKitImageStyleDto style = this.style;
            return "WidgetsKitImageInlineDto(type=" + type + ", items=" + items + ", action=" + action + ", style=" +
                    style + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Parcel order: the type name, the item count, each item, the action, then a 0/1 flag
            // and the style.
            this.type.writeToParcel(parcel, flags);
            List<WidgetsKitImageItemDto> items = this.items;
            parcel.writeInt(items.size());
            for (WidgetsKitImageItemDto widgetsKitImageItemDto : items) {
                widgetsKitImageItemDto.writeToParcel(parcel, flags);
            }
            parcel.writeParcelable(this.action, flags);
            WidgetsKitImageStyleDto style = this.style;
            if (style == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                style.writeToParcel(parcel, flags);
            }
        }

        public static final class WidgetsKitImageInlineDtoCreator implements Parcelable.Creator<WidgetsKitImageInlineDto
                > {
            @Override
            public final WidgetsKitImageInlineDto createFromParcel(Parcel parcel) {
                // The type is read before the count so the stream stays aligned with
                // writeToParcel; a count of 0 yields an empty list.
                TypeDto type = TypeDto.CREATOR.createFromParcel(parcel);
                int readInt = parcel.readInt();
                ArrayList arrayList = new ArrayList(readInt);
                for (int i = 0; i != readInt; i++) {
                    arrayList.add(WidgetsKitImageItemDto.CREATOR.createFromParcel(parcel));
                }
                return new WidgetsKitImageInlineDto(type, arrayList,
                        (WidgetsKitActionDto) parcel.readParcelable(WidgetsKitImageInlineDto.class.getClassLoader()),
                        parcel.readInt() == 0 ? null : WidgetsKitImageStyleDto.CREATOR.createFromParcel(parcel));
            }

            @Override
            public final WidgetsKitImageInlineDto[] newArray(int size) {
                return new WidgetsKitImageInlineDto[size];
            }
        }

        /**
         * Has a single constant, so this type field exists mainly to carry the "inline"
         * discriminator that the Deserializer switches on.
         */
        public enum TypeDto implements Parcelable {
            @SerializedName("inline")
            INLINE("inline");

            public static final Parcelable.Creator<TypeDto> CREATOR = new InlineTypeDtoCreator();
            private final String value;

            TypeDto(String str) {
                this.value = str;
            }

            public static final TypeDto[] allValues() {
                return new TypeDto[]{INLINE};
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                // Writes "INLINE", the constant name, which the creator's valueOf expects.
                parcel.writeString(name());
            }

            public static final class InlineTypeDtoCreator implements Parcelable.Creator<TypeDto> {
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
    }

    /**
     * WidgetsKitImageBlockDto deserializer.
     */
    public static final class Deserializer implements JsonDeserializer<WidgetsKitImageBlockDto> {
        @Override
        public WidgetsKitImageBlockDto deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // If "type" is missing, get returns null and the chained getAsString throws before the
            // switch; if json is not an object, getAsJsonObject throws.
            String typeName = json.getAsJsonObject().get("type").getAsString();
            if (typeName != null) {
                // For example, {"type":"profile","object_id":7} goes to WidgetsKitImageEntityDto,
                // where Gson then maps "profile" to PROFILE; only "inline" selects
                // WidgetsKitImageInlineDto.
                switch (typeName) {
                    case "mini_app":
                        return (WidgetsKitImageBlockDto) context.deserialize(json, WidgetsKitImageEntityDto.class);
                    case "inline":
                        return (WidgetsKitImageBlockDto) context.deserialize(json, WidgetsKitImageInlineDto.class);
                    case "profile":
                        return (WidgetsKitImageBlockDto) context.deserialize(json, WidgetsKitImageEntityDto.class);
                    case "group":
                        return (WidgetsKitImageBlockDto) context.deserialize(json, WidgetsKitImageEntityDto.class);
                }
            }
            // Any other value ends here; for example, "type":"video" fails with "no mapping for
            // the type:video".
            throw new IllegalStateException("no mapping for the type:" + typeName);
        }
    }
}
