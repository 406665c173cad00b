/*
 * Declares a purchase contract: callers check availability, start a purchase of a product whose
 * outcome arrives as PurchaseResultData through an Observable, and read the list of purchased ids.
 * PurchaseResultData is an immutable value pairing a PurchaseResult outcome with an optional order
 * id, compared and hashed by both.
 */
package com.vk.superapp.bridges;

import android.app.Activity;

import com.vk.superapp.bridges.dto.MiniAppPaymentType;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.core.Observable;

public interface SuperappPurchasesBridge {
    boolean isAvailable();

    Observable<PurchaseResultData> purchaseItem(String productId, MiniAppPaymentType type, Activity activity);

    List<Long> getPurchasedIds();

    final class PurchaseResultData {
        public final PurchaseResult result;
        public final Long orderId;

        public PurchaseResultData(PurchaseResult result, Long orderId) {
            this.result = result;
            this.orderId = orderId;
        }

        /**
         * Bit 2 of the mask marks the order id as omitted, so it becomes null; e.g. mask 2 with
         * any orderId gives a null order id, while mask 0 keeps it.
         */
        public PurchaseResultData(PurchaseResult result, Long orderId, int i, DefaultConstructorMarker marker) {
            this(result, (i & 2) != 0 ? null : orderId);
        }

        public final Long getOrderId() {
            return this.orderId;
        }

        public final PurchaseResult getResult() {
            return this.result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof PurchaseResultData)) {
                return false;
            }
            PurchaseResultData purchaseResultData = (PurchaseResultData) other;
            if (this.result != purchaseResultData.result) {
                return false;
            }
            // Null-safe comparison: two null order ids count as equal.
            if (!Intrinsics.areEqual(this.orderId, purchaseResultData.orderId)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = this.result.hashCode();
            Long l = this.orderId;
            // A null order id adds 0, so a result with no order id hashes to 31 times the result's
            // hash.
            return (result * 31) + (l == null ? 0 : l.hashCode());
        }

        @Override
        public String toString() {
            return "PurchaseResultData(result=" + this.result + ", orderId=" + this.orderId + ")";
        }
    }

    enum PurchaseResult {
        SUCCESS,
        ERROR,
        CANCEL,
        UNAVAILABLE,
        CONNECTION_LOST;

        public static PurchaseResult[] allValues() {
            return new PurchaseResult[]{SUCCESS, ERROR, CANCEL, UNAVAILABLE, CONNECTION_LOST};
        }
    }
}
