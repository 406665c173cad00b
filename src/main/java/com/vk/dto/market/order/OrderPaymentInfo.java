/*
 * Carries the payment state of an order (a required status string and an optional receipt link)
 * and converts it between JSON, the app's Serializer stream and Android Parcels. Companion.parse
 * reads JSON and is exposed through the static PARSER and parser(). serializeTo and CREATOR form a
 * matched pair that writes and reads status, then receipt link. Parcel writing is delegated to the
 * Serializer default implementation.
 */
package com.vk.dto.market.order;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.extensions.JsonKt;
import kotlin.jvm.internal.Intrinsics;

public final class OrderPaymentInfo implements Serializer.StreamParcelable
{
    public final String status;
    /**
     * Nullable: stream reading passes a null through, and hashCode and toString both tolerate
     * null.
     */
    public final String receiptLink;
    public static final Serializer.Creator<OrderPaymentInfo> CREATOR;
    public static final JsonModelParser<OrderPaymentInfo> PARSER;
    public static final Companion COMPANION;
    
    public OrderPaymentInfo(final String status, final String receiptLink) {
        super();
        this.status = status;
        this.receiptLink = receiptLink;
    }
    
    public static final JsonModelParser<OrderPaymentInfo> parser() {
        return PARSER;
    }
    
    public final String getReceiptLink() {
        return this.receiptLink;
    }
    
    public final String getStatus() {
        return this.status;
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
        if (!(o instanceof OrderPaymentInfo)) {
            return false;
        }
        final OrderPaymentInfo orderPaymentInfo = (OrderPaymentInfo)o;
        return Intrinsics.areEqual(this.status, orderPaymentInfo.status) && Intrinsics.areEqual(this.receiptLink, orderPaymentInfo.receiptLink);
    }
    
    @Override
    public int hashCode() {
        // Status contributes its hash times 31 and a null link adds 0; for example, a status hash
        // of 2 with no receipt link gives 62.
        final int n = this.status.hashCode() * 31;
        int hashCode;
        if (this.receiptLink == null) {
            hashCode = 0;
        }
        else {
            hashCode = this.receiptLink.hashCode();
        }
        return n + hashCode;
    }
    
    @Override
    public String toString() {
        return "OrderPaymentInfo(status=" + this.status + ", receiptLink=" + this.receiptLink + ")";
    }
    
    @Override
    public void serializeTo(final Serializer serializer) {
        serializer.writeString(this.status);
        // Order matters: CREATOR reads status first, then receipt link.
        serializer.writeString(this.receiptLink);
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, n);
    }
    
    static {
        // Created before PARSER below, because the parser stores this reference at construction.
        COMPANION = new Companion(null);
        CREATOR = new Serializer.Creator<OrderPaymentInfo>() {
            @Override
            public OrderPaymentInfo createFromSerializer(final Serializer serializer) {
                final String status = serializer.readString();
                // Only status is checked: a null status fails with IllegalArgumentException, while
                // a null receipt link is passed through unchanged.
                if (status == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                final String receiptLink = serializer.readString();
                return new OrderPaymentInfo(status, receiptLink);
            }
            
            @Override
            public OrderPaymentInfo[] newArray(final int n) {
                return new OrderPaymentInfo[n];
            }
        };
        PARSER = new OrderPaymentInfoParser(COMPANION);
    }
    
    public static final class Companion
    {
        public Companion() {
        }
        
        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
        
        public final JsonModelParser<OrderPaymentInfo> getParser() {
            return OrderPaymentInfo.parser();
        }
        
        public final OrderPaymentInfo parse(final JSONObject jsonObject) throws JSONException {
            // status is required, and getString throws JSONException if it is absent; receipt_link
            // is read with the project's optStringOrNull helper.
            return new OrderPaymentInfo(jsonObject.getString("status"), JsonKt.optStringOrNull(jsonObject, "receipt_link"));
        }
    }
}
