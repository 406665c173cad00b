/*
 * Value object for a popup with a text, an optional image and an optional button.
 * Companion.fromJson reads the three fields from JSON and hands the nested objects to the
 * ImagePhoto and InfoButton parsers. serializeTo and CREATOR write and read the same fields in the
 * order text, image, button. Equality compares all three fields, and hashCode combines them in the
 * same order.
 */
package com.vk.dto.newsfeed.entries.info;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.newsfeed.ImagePhoto;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InfoPopup implements Serializer.StreamParcelable {
    public final String text;
    public final ImagePhoto image;
    public final com.vk.dto.newsfeed.entries.info.InfoButton button;
    public static final Companion companion = new Companion(null);
    public static final Serializer.Creator<com.vk.dto.newsfeed.entries.info.InfoPopup> CREATOR = new Serializer.Creator<com.vk.dto.newsfeed.entries.info.InfoPopup>() {
        @Override
        public com.vk.dto.newsfeed.entries.info.InfoPopup createFromSerializer(Serializer serializer) {
            // Arguments are evaluated left to right, so the reads happen in the order serializeTo
            // wrote them: text, image, button.
            return new com.vk.dto.newsfeed.entries.info.InfoPopup(serializer.readString(), (ImagePhoto) serializer.readStreamParcelable(ImagePhoto.class.getClassLoader()), (com.vk.dto.newsfeed.entries.info.InfoButton) serializer.readStreamParcelable(com.vk.dto.newsfeed.entries.info.InfoButton.class.getClassLoader()));
        }

        @Override
        public com.vk.dto.newsfeed.entries.info.InfoPopup[] newArray(int i) {
            return new com.vk.dto.newsfeed.entries.info.InfoPopup[i];
        }
    };

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final com.vk.dto.newsfeed.entries.info.InfoPopup fromJson(JSONObject json) throws JSONException {
            // A missing "text" gives optString's default rather than null.
            String text = json.optString("text");
            JSONObject imageJson = json.optJSONObject("image");
            // A missing or non-object "image" leaves the image null. The image parser is called
            // with null as its second argument.
            ImagePhoto image = imageJson != null ? ImagePhoto.Companion.fromJson(imageJson, null) : null;
            JSONObject buttonJson = json.optJSONObject("button");
            // A missing or non-object "button" likewise leaves the button null.
            com.vk.dto.newsfeed.entries.info.InfoButton button = buttonJson != null ? com.vk.dto.newsfeed.entries.info.InfoButton.companion.fromJson(buttonJson) : null;
            return new com.vk.dto.newsfeed.entries.info.InfoPopup(text, image, button);
        }

        public Companion() {
        }
    }

    public InfoPopup(String str, ImagePhoto imagePhoto, com.vk.dto.newsfeed.entries.info.InfoButton infoButton) {
        this.text = str;
        this.image = imagePhoto;
        this.button = infoButton;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        // This order must stay in step with CREATOR, which reads text, then image, then button.
        serializer.writeString(this.text);
        serializer.writeStreamParcelable(this.image);
        serializer.writeStreamParcelable(this.button);
    }

    public final com.vk.dto.newsfeed.entries.info.InfoButton getButton() {
        return this.button;
    }

    public final ImagePhoto getImage() {
        return this.image;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof com.vk.dto.newsfeed.entries.info.InfoPopup)) {
            return false;
        }
        com.vk.dto.newsfeed.entries.info.InfoPopup infoPopup = (com.vk.dto.newsfeed.entries.info.InfoPopup) obj;
        // Intrinsics.areEqual treats two nulls as equal, so popups that both lack an image or a
        // button can still compare equal.
        return Intrinsics.areEqual(this.text, infoPopup.text) && Intrinsics.areEqual(this.image, infoPopup.image) && Intrinsics.areEqual(this.button, infoPopup.button);
    }

    @Override
    public int hashCode() {
        // Text must be non-null here, while a null image or button counts as 0. Example: with both
        // of them null the result is text.hashCode()*31*31, that is text.hashCode()*961.
        int textHash = this.text.hashCode() * 31;
        ImagePhoto imagePhoto = this.image;
        int imageHash = (textHash + (imagePhoto == null ? 0 : imagePhoto.hashCode())) * 31;
        com.vk.dto.newsfeed.entries.info.InfoButton infoButton = this.button;
        return imageHash + (infoButton != null ? infoButton.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "InfoPopup(text=" + this.text + ", image=" + this.image + ", button=" + this.button + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, i);
    }
}
