package com.vk.dto.gift;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A gift as the catalog lists it: the gift under "gift" in the item.
 */
public class CatalogedGift implements Parcelable {
    public Gift gift;
    /** The gift can't be sent now (e.g. a once-per-user gift the recipient already has). */
    public boolean disabled;
    /** Gifts of a limited edition still left, or null for an unlimited one. */
    public Integer remaining;
    /** A recipient can get this gift only once. */
    public boolean oncePerUser;
    /** What the gift costs, or null when the catalog doesn't say. */
    public Integer price;

    public CatalogedGift(JSONObject o) {
        JSONObject g = o.optJSONObject("gift");
        gift = new Gift(g != null ? g : new JSONObject());
        disabled = o.optInt("disabled") == 1;
        remaining = o.has("gifts_left") ? o.optInt("gifts_left") : null;
        oncePerUser = o.optInt("once_per_user") == 1;
        price = o.has("price") ? o.optInt("price") : null;
    }

    protected CatalogedGift(Parcel in) {
        gift = in.readParcelable(Gift.class.getClassLoader());
        disabled = in.readInt() == 1;
        remaining = (Integer) in.readValue(Integer.class.getClassLoader());
        oncePerUser = in.readInt() == 1;
        price = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public boolean isOncePerUser() {
        return oncePerUser;
    }

    /** A gift that costs nothing. */
    public boolean isFree() {
        return price != null && price == 0;
    }

    /** A limited edition with none left. */
    public boolean isSoldOut() {
        return remaining != null && remaining <= 0;
    }

    /** The gift's title holds the (normalized, lower-case) query; an empty query matches all. */
    public boolean matches(String query) {
        if (query == null || query.isEmpty()) {
            return true;
        }
        return gift.title != null && gift.title.toLowerCase(java.util.Locale.ROOT).contains(query);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(gift, flags);
        dest.writeInt(disabled ? 1 : 0);
        dest.writeValue(remaining);
        dest.writeInt(oncePerUser ? 1 : 0);
        dest.writeValue(price);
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
