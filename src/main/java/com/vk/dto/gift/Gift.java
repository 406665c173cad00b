package com.vk.dto.gift;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A gift of the catalog as the API gives it.
 */
public class Gift implements Parcelable {
    public int id;
    /** The sticker pack this gift gives, or null for a plain gift. */
    public Integer stickersProductId;

    public Gift(JSONObject o) {
        id = o.optInt("id");
        stickersProductId = o.has("stickers_product_id") ? o.optInt("stickers_product_id") : null;
    }

    protected Gift(Parcel in) {
        id = in.readInt();
        stickersProductId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeValue(stickersProductId);
    }

    public static final Creator<Gift> CREATOR = new Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel in) {
            return new Gift(in);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };
}
