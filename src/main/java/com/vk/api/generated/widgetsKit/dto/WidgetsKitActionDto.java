/*
 * Models a widget action as a Parcelable class hierarchy that Gson builds from JSON. Deserializer
 * reads the "type" field and hands the element back to Gson as the matching subclass;
 * WidgetsKitActionOpenUrlDto is the only subclass here. Each subclass carries its own CREATOR for
 * Parcel transfers.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base of the actions a widget element runs on a tap; the JSON "type" field chooses the subclass
 * through Deserializer.
 */
public abstract class WidgetsKitActionDto implements Parcelable {

    /**
     * Opens an address.
     */
    public static final class WidgetsKitActionOpenUrlDto extends WidgetsKitActionDto {
        /**
         * Android finds a Parcelable's creator through the static field named CREATOR on the
         * concrete class, so each subclass needs its own.
         */
        public static final Parcelable.Creator<WidgetsKitActionOpenUrlDto> CREATOR = new OpenUrlCreator();

        /**
         * Holds the same discriminator that Deserializer dispatched on, for example "open_url".
         */
        @SerializedName("type")
        private final String type;

        @SerializedName("url")
        private final String url;

        public WidgetsKitActionOpenUrlDto(String type, String url) {
            this.type = type;
            this.url = url;
        }

        public final String getType() {
            return this.type;
        }

        public final String getUrl() {
            return this.url;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof WidgetsKitActionOpenUrlDto)) {
                return false;
            }
            WidgetsKitActionOpenUrlDto dto = (WidgetsKitActionOpenUrlDto) other;
            return Intrinsics.areEqual(this.type, dto.type) && Intrinsics.areEqual(this.url, dto.url);
        }

        @Override
        public int hashCode() {
            return (this.type == null ? 0 : this.type.hashCode()) * 31 + (this.url == null ? 0 : this.url.hashCode());
        }

        @Override
        public String toString() {
            return "WidgetsKitActionOpenUrlDto(type=" + this.type + ", url=" + this.url + ")";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // writeString handles null by itself, and readString in OpenUrlCreator returns it as
            // null. The two strings must be read back in this order, because swapping them would
            // swap type and url silently.
            parcel.writeString(this.type);
            parcel.writeString(this.url);
        }

        public static final class OpenUrlCreator implements Parcelable.Creator<WidgetsKitActionOpenUrlDto> {
            @Override
            public WidgetsKitActionOpenUrlDto createFromParcel(Parcel parcel) {
                return new WidgetsKitActionOpenUrlDto(parcel.readString(), parcel.readString());
            }

            @Override
            public WidgetsKitActionOpenUrlDto[] newArray(int size) {
                return new WidgetsKitActionOpenUrlDto[size];
            }
        }
    }

    /**
     * Chooses the subclass from the JSON "type" field; a type with no subclass fails parsing.
     */
    public static final class Deserializer implements JsonDeserializer<WidgetsKitActionDto> {
        @Override
        public WidgetsKitActionDto deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // A non-object element makes getAsJsonObject throw IllegalStateException. A missing
            // "type" key makes get return null, so getAsString then throws NullPointerException.
            String typeName = json.getAsJsonObject().get("type").getAsString();
            if ("open_url".equals(typeName)) {
                // Deserializing as the concrete class rather than WidgetsKitActionDto keeps Gson
                // from sending the element back into this deserializer. It also lets Gson fill the
                // fields by their SerializedName keys.
                return (WidgetsKitActionDto) context.deserialize(json, WidgetsKitActionOpenUrlDto.class);
            }
            throw new IllegalStateException("no mapping for the type:" + typeName);
        }
    }
}
