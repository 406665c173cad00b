/*
 * Immutable value for one related category: a title, a description, a link and an optional image.
 * It is built in one of two ways: from a JSON object through the nested Parser, which is exposed
 * directly as parser and wrapped in jsonParser, or from a Serializer stream through CREATOR.
 * serializeTo writes the four fields in the same order CREATOR reads them back. equals, hashCode
 * and toString cover all four fields, and the image may be null in each of them.
 */
package com.vk.dto.group;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;
import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RelatedCategoryItem extends Serializer.StreamParcelableAdapter {

    /**
     * Shared parser with no state. It is declared above jsonParser because static initialisation
     * runs in textual order, so it is already assigned when jsonParser wraps it; moving it below
     * would hand jsonParser a null delegate.
     */
    public static final Parser parser = new Parser(null);

    public final String title;
    public final String description;
    public final String link;
    public final Image image;

    public RelatedCategoryItem(String title, String description, String link, Image image) {
        this.title = title;
        this.description = description;
        this.link = link;
        this.image = image;
    }

    public static final Serializer.Creator<RelatedCategoryItem> CREATOR = new Serializer.Creator<RelatedCategoryItem>() {

        @Override
        public RelatedCategoryItem createFromSerializer(Serializer serializer) {
            String title = serializer.readString();
            String description = serializer.readString();
            String link = serializer.readString();
            // Null strings read from the stream become "" because hashCode calls hashCode on the
            // three strings directly. The image is passed through as read and may stay null.
            return new RelatedCategoryItem(title == null ? "" : title, description == null ? "" : description, link == null ? "" : link, (Image) serializer.readParcelable(Image.class.getClassLoader()));
        }

        @Override
        public RelatedCategoryItem[] newArray(int size) {
            return new RelatedCategoryItem[size];
        }
    };

    public final Image getImage() {
        return this.image;
    }

    public final String getLink() {
        return this.link;
    }

    /**
     * Gives JsonModelParser users access to Parser.fromJson. It depends on parser having been
     * initialised first (see that field).
     */
    public static final JsonModelParser<RelatedCategoryItem> jsonParser = new RelatedCategoryItemParser(parser);

    public final String getDescription() {
        return this.description;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeString(this.title);
        s.writeString(this.description);
        s.writeString(this.link);
        s.writeParcelable(this.image);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof RelatedCategoryItem)) {
            return false;
        } else {
            RelatedCategoryItem item = (RelatedCategoryItem)other;
            if (!Intrinsics.areEqual(this.title, item.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.description, item.description)) {
                return false;
            } else if (!Intrinsics.areEqual(this.link, item.link)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.image, item.image);
            }
        }
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination. A null image contributes 0, but the three
        // strings must be non-null, which CREATOR and Parser both guarantee. Example: three empty
        // strings and no image give 0.
        return 31 * (31 * (31 * this.title.hashCode() + this.description.hashCode()) + this.link.hashCode()) + (this.image == null ? 0 : this.image.hashCode());
    }

    @Override
    public String toString() {
        String title = this.title;
        String description = this.description;
        String link = this.link;
        Image image = this.image;
        return "RelatedCategoryItem(title=" + title + ", description=" + description + ", link=" + link + ", image=" + image + ")";
    }

    public static final class Parser {
        public Parser() {
        }

        /**
         * The static parser field calls this with null; the marker is ignored.
         */
        public Parser(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Maps the JSON keys name, description and url to title, description and link. optString
         * yields "" for a missing key, so none of the three strings is null. The image is built
         * from the icons array, which optJSONArray returns as null when the key is absent or not
         * an array.
         */
        public final RelatedCategoryItem fromJson(JSONObject jsonObject) throws JSONException {
            String jTitle = jsonObject.optString("name");
            String jDescription = jsonObject.optString("description");
            String jLink = jsonObject.optString("url");
            Image image = new Image(jsonObject.optJSONArray("icons"));
            return new RelatedCategoryItem(jTitle, jDescription, jLink, image);
        }
    }
}
