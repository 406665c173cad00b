/*
 * Holds one product preview inside a market groups block group, reduced to a single Image. The
 * JSON constructor builds that Image from the "sizes" array nested in the "photo" object. The
 * photo is the only value written to and read from the Serializer.
 */
package com.vk.dto.discover.carousel.market;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MarketGroupsBlockMarketItem implements Serializer.StreamParcelable {

    public static final Companion Companion = new Companion(null);
    /**
     * Rebuilds instances through the Serializer constructor.
     */
    public static final Serializer.Creator<MarketGroupsBlockMarketItem> CREATOR = new Serializer.Creator() {
        @Override
        public MarketGroupsBlockMarketItem createFromSerializer(Serializer serializer) {
            return new MarketGroupsBlockMarketItem(serializer);
        }

        @Override
        public MarketGroupsBlockMarketItem[] newArray(int i) {
            return new MarketGroupsBlockMarketItem[i];
        }
    };

    /**
     * The JSON path always creates a new Image here, even when the photo data is absent.
     */
    public final Image photo;

    public MarketGroupsBlockMarketItem(Serializer serializer) {
        // Reads the single value serializeTo writes.
        this.photo = (Image) serializer.readStreamParcelable(Image.class.getClassLoader());
    }

    public MarketGroupsBlockMarketItem(JSONObject json) throws JSONException {
        JSONObject photoJson = json.optJSONObject("photo");
        // Image receives null when "photo" is missing or not an object, or when it has no "sizes"
        // array; {} and {"photo":{}} both pass null.
        Image image = new Image(photoJson != null ? photoJson.optJSONArray("sizes") : null);
        this.photo = image;
    }

    public final Image getPhoto() {
        return this.photo;
    }

    @Override // com.vk.core.serialize.Serializer.StreamParcelable
    public void serializeTo(Serializer serializer) {
        // The photo is the only field, so the stream holds exactly one value per market item.
        serializer.writeStreamParcelable(this.photo);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, flags);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
