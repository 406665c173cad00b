/*
 * Holds one priced line of a market order (a title, a Price, an accent flag and an optional type)
 * and moves it between three forms. Companion.parse builds it from a JSON object. serializeTo and
 * CREATOR write and read it through the app's Serializer stream, and writeToParcel hands Android
 * Parcel writing to the Serializer default implementation. The static PARSER wraps the shared
 * Companion so generic JSON-model code can build instances the same way.
 */
package com.vk.dto.market.cart;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Price;
import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MarketOrderPrice implements Serializer.StreamParcelable
{
    public final String title;
    public final Price price;
    public final boolean isAccent;
    public final String type;
    public static final Serializer.Creator<MarketOrderPrice> CREATOR;
    public static final MarketOrderPrice.Companion COMPANION;
    public static final JsonModelParser<MarketOrderPrice> PARSER;

    public MarketOrderPrice(final String title, final Price price, final boolean isAccent, final String type) {
        super();
        this.title = title;
        this.price = price;
        this.isAccent = isAccent;
        this.type = type;
    }

    public final Price getPrice() {
        return this.price;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getType() {
        return this.type;
    }

    public final boolean isAccent() {
        return this.isAccent;
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MarketOrderPrice)) {
            return false;
        }
        final MarketOrderPrice marketOrderPrice = (MarketOrderPrice)o;
        // Field-by-field value equality; Kotlin's areEqual treats two nulls as equal, so two
        // prices with null type compare equal.
        return Intrinsics.areEqual(this.title, marketOrderPrice.title) && Intrinsics.areEqual(this.price, marketOrderPrice.price) && this.isAccent == marketOrderPrice.isAccent && Intrinsics.areEqual(this.type, marketOrderPrice.type);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination in which only type is null-checked. Example: title
        // hash 5, price hash 7, accent true and type null give ((5*31+7)*31+1)*31+0 = 155713.
        final int n = (this.title.hashCode() * 31 + this.price.hashCode()) * 31;
        final int accent = this.isAccent ? 1 : 0;
        int hashCode;
        if (this.type == null) {
            hashCode = 0;
        }
        else {
            hashCode = this.type.hashCode();
        }
        return (n + accent) * 31 + hashCode;
    }

    @Override
    public String toString() {
        return "MarketOrderPrice(title=" + this.title + ", price=" + this.price + ", isAccent=" + this.isAccent + ", type=" + this.type + ")";
    }

    @Override
    public void serializeTo(final Serializer serializer) {
        // Field order here is the stream format: CREATOR reads title, price, accent flag and type
        // in exactly this order, so adding or reordering fields must change both sides together.
        serializer.writeString(this.title);
        serializer.writeStreamParcelable(this.price);
        serializer.writeBoolean(this.isAccent);
        serializer.writeString(this.type);
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, n);
    }

    static {
        CREATOR = new Serializer.Creator<MarketOrderPrice>() {
            @Override
            public MarketOrderPrice createFromSerializer(final Serializer serializer) {
                final String title = serializer.readString();
                // Price is nested as its own stream-parcelable, so its class loader is passed to
                // resolve the type; the result is cast to Price below.
                final Serializer.StreamParcelable parcelable = serializer.readStreamParcelable(Price.class.getClassLoader());
                final boolean isAccent = serializer.readBoolean();
                final String type = serializer.readString();
                final Price price = (Price)parcelable;
                return new MarketOrderPrice(title, price, isAccent, type);
            }

            @Override
            public MarketOrderPrice[] newArray(final int n) {
                return new MarketOrderPrice[n];
            }
        };
        // COMPANION is assigned inside this expression so the parser wraps the same Companion
        // instance that the class exposes.
        PARSER = new MarketOrderPriceParser(COMPANION = new Companion(null));
    }

    public static final class Companion
    {
        public Companion() {
        }

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }

        public final MarketOrderPrice parse(final JSONObject jsonObject) throws JSONException {
            // title and price are required, and getString and getJSONObject throw JSONException
            // when they are absent; is_accent defaults to false and type uses optString, so
            // missing optional keys never throw.
            return new MarketOrderPrice(jsonObject.getString("title"), Price.Companion.parse(jsonObject.getJSONObject("price")), jsonObject.optBoolean("is_accent", false), jsonObject.optString("type"));
        }
    }
}
