/*
 * Holds a header icon's image and tap action, and moves them through a Parcel or builds them from
 * JSON. writeToParcel writes the image and then the action, and createFromParcel reads them back
 * in that same order with each type's class loader. fromJson in the Creator builds the block from
 * the server's JSON instead.
 */
package com.vk.superapp.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.superapp.api.dto.app.WebImage;
import com.vk.superapp.api.dto.widgets.actions.WebAction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * An extra icon in a widget's header and the action a tap on it runs.
 */
public final class AdditionalHeaderIconBlock implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild the block from a Parcel.
     */
    public static final Creator CREATOR = new Creator();

    private final WebImage image;
    private final WebAction action;

    public AdditionalHeaderIconBlock(WebImage image, WebAction action) {
        this.image = image;
        this.action = action;
    }

    public WebImage getImage() {
        return image;
    }

    public WebAction getAction() {
        return action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(image, flags);
        dest.writeParcelable(action, flags);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AdditionalHeaderIconBlock)) return false;
        AdditionalHeaderIconBlock that = (AdditionalHeaderIconBlock) other;
        // Objects.equals counts two null images or two null actions as equal, so two blocks
        // without an action are equal when their images match.
        return Objects.equals(image, that.image) && Objects.equals(action, that.action);
    }

    @Override
    public int hashCode() {
        return Objects.hash(image, action);
    }

    public static final class Creator implements Parcelable.Creator<AdditionalHeaderIconBlock> {
        @Override
        public AdditionalHeaderIconBlock createFromParcel(Parcel source) {
            return new AdditionalHeaderIconBlock(source.readParcelable(WebImage.class.getClassLoader()),
                    source.readParcelable(WebAction.class.getClassLoader()));
        }

        @Override
        public AdditionalHeaderIconBlock[] newArray(int size) {
            return new AdditionalHeaderIconBlock[size];
        }

        /** Reads "image" (an array of sizes) and "action"; an unknown action gives null. */
        public AdditionalHeaderIconBlock fromJson(JSONObject json) throws JSONException {
            WebImage image = WebImage.CREATOR.fromJsonArray(json.optJSONArray("image"));
            JSONObject action = json.optJSONObject("action");
            // A missing action object gives a null action without calling the parser.
            return new AdditionalHeaderIconBlock(image, action == null ? null : WebAction.Companion.parse(action, null));
        }
    }
}
