/*
 * Wraps a single button title for an order payment action and converts it between JSON, the app's
 * Serializer stream and Android Parcels. JSON goes through Companion.parse, reachable via the
 * static PARSER or parser(). Stream round trips go through serializeTo and CREATOR, and Parcel
 * writing is delegated to the Serializer default implementation.
 */
package com.vk.dto.market.order;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OrderPaymentAction implements Serializer.StreamParcelable
{
    /**
     * Expected non-null: JSON parsing uses getString, stream reading rejects null, and hashCode
     * calls it directly.
     */
    public final String buttonTitle;
    public static final Serializer.Creator<OrderPaymentAction> CREATOR;
    public static final JsonModelParser<OrderPaymentAction> PARSER;
    public static final Companion COMPANION;
    
    public OrderPaymentAction(final String buttonTitle) {
        super();
        this.buttonTitle = buttonTitle;
    }
    
    public static final JsonModelParser<OrderPaymentAction> parser() {
        return PARSER;
    }
    
    public final String getButtonTitle() {
        return this.buttonTitle;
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
        if (!(o instanceof OrderPaymentAction)) {
            return false;
        }
        final OrderPaymentAction orderPaymentAction = (OrderPaymentAction)o;
        return Intrinsics.areEqual(this.buttonTitle, orderPaymentAction.buttonTitle);
    }
    
    @Override
    public int hashCode() {
        return this.buttonTitle.hashCode();
    }
    
    @Override
    public String toString() {
        return "OrderPaymentAction(buttonTitle=" + this.buttonTitle + ")";
    }
    
    @Override
    public void serializeTo(final Serializer serializer) {
        // Single-field stream format; CREATOR reads it back with one readString.
        serializer.writeString(this.buttonTitle);
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, n);
    }
    
    static {
        // Must run before PARSER is built below, since the parser keeps this reference; swapping
        // the order would leave the parser holding null.
        COMPANION = new Companion(null);
        CREATOR = new Serializer.Creator<OrderPaymentAction>() {
            @Override
            public OrderPaymentAction createFromSerializer(final Serializer serializer) {
                final String buttonTitle = serializer.readString();
                // A null title in the stream is rejected here with IllegalArgumentException rather
                // than producing an object with a null title.
                if (buttonTitle == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                return new OrderPaymentAction(buttonTitle);
            }
            
            @Override
            public OrderPaymentAction[] newArray(final int n) {
                return new OrderPaymentAction[n];
            }
        };
        PARSER = new OrderPaymentActionParser(COMPANION);
    }
    
    public static final class Companion
    {
        public Companion() {
        }
        
        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
        
        /**
         * Returns the same static PARSER instance on every call.
         */
        public final JsonModelParser<OrderPaymentAction> getParser() {
            return OrderPaymentAction.parser();
        }
        
        public final OrderPaymentAction parse(final JSONObject jsonObject) throws JSONException {
            // button_title is required; getString throws JSONException when the key is missing.
            return new OrderPaymentAction(jsonObject.getString("button_title"));
        }
    }
}
