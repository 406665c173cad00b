/*
 * Holds one classified-listing category: a title, a total and a new count, a link, an id and an
 * optional image list. Companion.fromJson builds it from a JSON object. serializeTo and CREATOR
 * move it through the Serializer stream, reading fields back in the same order they are written.
 * equals, hashCode and toString cover all six fields.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.vk.core.serialize.SerializerChecks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.extensions.JsonKt;
import kotlin.jvm.internal.Intrinsics;

public final class ClassifiedCategory extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);
    /**
     * Rebuilds categories from a Serializer stream. title, url and images pass through
     * requireNotNull, so a null for any of them stops reading with an error. The two counts and id
     * are plain ints.
     */
    public static final Serializer.Creator<ClassifiedCategory> CREATOR = new Serializer.Creator<ClassifiedCategory>() {
        @Override
        public ClassifiedCategory[] newArray(int i) {
            return new ClassifiedCategory[i];
        }

        @Override
        public ClassifiedCategory createFromSerializer(Serializer serial) {
            // Argument order must mirror serializeTo: title, totalCount, newCount, url, id,
            // images. Each read consumes the next value in the stream, so reordering either side
            // shifts every later field.
            return new ClassifiedCategory(SerializerChecks.requireNotNull("title", serial.readString()), serial.readInt(), serial.readInt(), SerializerChecks.requireNotNull("url", serial.readString()), serial.readInt(), SerializerChecks.requireNotNull("images", serial.readList(Image.class.getClassLoader())));
        }
    };
    public final String title;
    public final int totalCount;
    public final int newCount;
    public final String url;
    public final int id;
    /**
     * Null when the JSON had no "photos" array. Otherwise it holds one Image per photo object in
     * that array.
     */
    public final List<Image> images;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns null for null input. title, total_count, url and id use getString and getInt,
         * which throw JSONException when the key is absent. For example,
         * {"title":"Cars","total_count":5,"url":"u","id":7} yields newCount 0 and images null.
         */
        public final ClassifiedCategory fromJson(JSONObject json) throws JSONException {
            ArrayList<Image> images;
            if (json == null) {
                return null;
            }
            String title = json.getString("title");
            int totalCount = json.getInt("total_count");
            String newCountKey = "new_count";
            // A null result here becomes 0 on the next lines, so newCount is never left unset.
            Integer newCountValue = JsonKt.optIntOrNull(json, newCountKey);
            int index = 0;
            int newCount = newCountValue != null ? newCountValue.intValue() : 0;
            String url = json.getString("url");
            int id = json.getInt("id");
            String photosKey = "photos";
            JSONArray photos = json.optJSONArray(photosKey);
            if (photos != null) {
                // Array entries that are not JSON objects are skipped, so the list can be shorter
                // than the array. Each kept entry must have a "sizes" array, or getJSONArray
                // throws.
                images = new ArrayList<>(photos.length());
                int length = photos.length();
                while (index < length) {
                    JSONObject photo = photos.optJSONObject(index);
                    if (photo != null) {
                        images.add(new Image(photo.getJSONArray("sizes")));
                    }
                    index++;
                }
            } else {
                // A missing "photos" key leaves images null rather than empty. equals and hashCode
                // both accept that null.
                images = null;
            }
            return new ClassifiedCategory(title, totalCount, newCount, url, id, images);
        }
    }

    public ClassifiedCategory(String title, int totalCount, int newCount, String url, int id, List<Image> images) {
        this.title = title;
        this.totalCount = totalCount;
        this.newCount = newCount;
        this.url = url;
        this.id = id;
        this.images = images;
    }

    @Override
    public void serializeTo(Serializer serial) {
        serial.writeString(this.title);
        serial.writeInt(this.totalCount);
        serial.writeInt(this.newCount);
        serial.writeString(this.url);
        serial.writeInt(this.id);
        serial.writeList(this.images);
    }

    public final int getId() {
        return this.id;
    }

    public final List<Image> getImages() {
        return this.images;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClassifiedCategory)) {
            return false;
        }
        ClassifiedCategory classifiedCategory = (ClassifiedCategory) obj;
        if (!Intrinsics.areEqual(this.title, classifiedCategory.title) || this.totalCount != classifiedCategory.totalCount || this.newCount != classifiedCategory.newCount || !Intrinsics.areEqual(this.url, classifiedCategory.url) || this.id != classifiedCategory.id || !Intrinsics.areEqual(this.images, classifiedCategory.images)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // title and url are dereferenced without a null check, so hashCode relies on both being
        // set. images is the only field treated as nullable.
        int titleHash = this.title.hashCode();
        int totalCountHash = Integer.hashCode(this.totalCount);
        int newCountHash = Integer.hashCode(this.newCount);
        int urlHash = this.url.hashCode();
        int idHash = Integer.hashCode(this.id);
        // Folds the fields with multiplier 31 in declaration order. The images hash, or 0 when
        // images is null, is added after the last multiply.
        int result = (((((((((titleHash * 31) + totalCountHash) * 31) + newCountHash) * 31) + urlHash) * 31) + idHash) * 31);
        List<Image> list = this.images;
        return result + (list == null ? 0 : list.hashCode());
    }

    @Override
    public String toString() {
        String title = this.title;
        int totalCount = this.totalCount;
        int newCount = this.newCount;
        String url = this.url;
        int id = this.id;
        List<Image> images = this.images;
        return "ClassifiedCategory(title=" + title + ", totalCount=" + totalCount + ", newCount=" + newCount + ", url=" + url + ", id=" + id + ", images=" + images + ")";
    }
}
