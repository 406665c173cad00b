package com.vk.dto.gift;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A gift as the catalog lists it: the gift under "gift" in the item.
 */
public class CatalogedGift implements Parcelable {
    public Gift gift;

    public CatalogedGift(JSONObject o) {
        JSONObject g = o.optJSONObject("gift");
        gift = new Gift(g != null ? g : new JSONObject());
    }

    protected CatalogedGift(Parcel in) {
        gift = in.readParcelable(Gift.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(gift, flags);
    }

    public static final Creator<CatalogedGift> CREATOR = new Creator<CatalogedGift>() {
        @Override
        public CatalogedGift createFromParcel(Parcel in) {
            return new CatalogedGift(in);
        }

        @Override
        public CatalogedGift[] newArray(int size) {
            return new CatalogedGift[size];
        }
    };
}
