/*
 * Holds four strings for the sizes small, medium, large and extraLarge. They are built either from
 * JSON through Companion.fromJson or from a Serializer through CREATOR. serializeTo writes them as
 * small, medium, large, extraLarge, and the Serializer constructor reads them back in that same
 * order, so the two must change together.
 */
package com.vk.api.video;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VideoThumbs
extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<VideoThumbs> CREATOR = new Serializer.Creator<VideoThumbs>(){

        @Override
        public VideoThumbs createFromSerializer(Serializer serializer) {
            return new VideoThumbs(serializer);
        }

        @Override
        public VideoThumbs[] newArray(int size) {
            return new VideoThumbs[size];
        }
    };
    public final String extraLarge;
    public final String large;
    public final String medium;
    public final String small;

    public VideoThumbs(Serializer serializer) {
        // Java evaluates arguments left to right, so the four reads land in small, medium, large
        // and extraLarge, matching the write order in serializeTo.
        this(serializer.readString(), serializer.readString(), serializer.readString(), serializer.readString());
    }

    public VideoThumbs(String small, String medium, String large, String extraLarge) {
        this.small = small;
        this.medium = medium;
        this.large = large;
        this.extraLarge = extraLarge;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeString(this.small);
        serializer.writeString(this.medium);
        serializer.writeString(this.large);
        serializer.writeString(this.extraLarge);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final VideoThumbs fromJson(JSONObject json) {
            // Keys map as "s" to small, "m" to medium, "l" to large and "x" to extraLarge. A
            // missing key gives optString's default instead of an exception.
            return new VideoThumbs(json.optString("s"), json.optString("m"), json.optString("l"), json.optString("x"));
        }
    }
}
