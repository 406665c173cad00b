/*
 * Pairs an optional photo with a url string, built from JSON by PARSER and carried through the
 * Serializer stream. Companion.getParser exposes PARSER so that ClassifiedProduct can parse its
 * "photos" array element by element. serializeTo writes the photo and then the url, and CREATOR
 * reads them back in that order.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;
import com.vk.dto.photo.Photo;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ClickablePhoto extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<ClickablePhoto> CREATOR = new Serializer.Creator<ClickablePhoto>() {
        @Override
        public ClickablePhoto[] newArray(int i) {
            return new ClickablePhoto[i];
        }

        @Override
        public ClickablePhoto createFromSerializer(Serializer serial) {
            // Reads the photo first and then the url, mirroring serializeTo. Neither value is
            // checked, so either may come back null.
            return new ClickablePhoto((Photo) serial.readStreamParcelable(Photo.class.getClassLoader()), serial.readString());
        }
    };
    public static final JsonModelParser<ClickablePhoto> PARSER = new JsonModelParser<ClickablePhoto>() {
        @Override
        public ClickablePhoto parse(JSONObject json) throws JSONException {
            JSONObject photoJson = json.optJSONObject("photo");
            Photo photo = photoJson != null ? Photo.Companion.fromJson(photoJson) : null;
            String url = json.optString("url");
            return new ClickablePhoto(photo, url);
        }
    };
    public final Photo photo;
    public final String url;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the single shared PARSER instance, not a new parser on each call.
         */
        public final JsonModelParser<ClickablePhoto> getParser() {
            return ClickablePhoto.PARSER;
        }
    }

    public ClickablePhoto(Photo photo, String url) {
        this.photo = photo;
        this.url = url;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeStreamParcelable(this.photo);
        s.writeString(this.url);
    }

    public final Photo getPhoto() {
        return this.photo;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClickablePhoto)) {
            return false;
        }
        ClickablePhoto clickablePhoto = (ClickablePhoto) obj;
        // Both fields are compared with null-safe equality, so two instances with null photos and
        // equal urls are equal.
        if (!Intrinsics.areEqual(this.photo, clickablePhoto.photo) || !Intrinsics.areEqual(this.url, clickablePhoto.url)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The photo hash, or 0 when null, is multiplied by 31 and the url hash, or 0 when null, is
        // added. Two nulls hash to 0, and a null photo with url "a" hashes to "a".hashCode().
        Photo photo = this.photo;
        int urlHash = 0;
        int result = (photo == null ? 0 : photo.hashCode()) * 31;
        String url = this.url;
        if (url != null) {
            urlHash = url.hashCode();
        }
        return result + urlHash;
    }

    @Override
    public String toString() {
        Photo photo = this.photo;
        String url = this.url;
        return "ClickablePhoto(photo=" + photo + ", url=" + url + ")";
    }
}
