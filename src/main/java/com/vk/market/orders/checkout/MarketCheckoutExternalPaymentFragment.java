/*
 * Web payment screen that watches page navigations for result markers in the URL. When one
 * appears, it stores a status code as the screen result instead of loading the page. parseStatus
 * reads the markers. shouldOverrideUrlLoading turns them into a result code plus a
 * key_payment_status extra, and getPaymentStatus turns those extras back into a PaymentStatus.
 * PaymentPageInfo builds this screen for a given payment URL.
 */
package com.vk.market.orders.checkout;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.syvitix.android.fragments.WebViewFragment;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MarketCheckoutExternalPaymentFragment extends WebViewFragment {

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final PaymentStatus fromBundle(Bundle bundle) {
            if (bundle == null) {
                return PaymentStatus.CANCEL;
            }
            // A missing key reads as 0, which matches CANCEL. An unknown code also falls back to
            // CANCEL after the scan.
            int code = bundle.getInt("key_payment_status");
            for (PaymentStatus status : PaymentStatus.values()) {
                if (status.getCode() == code) {
                    return status;
                }
            }
            return PaymentStatus.CANCEL;
        }
    }

    public static final class PaymentPageInfo extends WebViewFragment.Builder {
        public PaymentPageInfo(String url) {
            super(url, MarketCheckoutExternalPaymentFragment.class);
        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * The payment status a result's extras carry (CANCEL for none).
     */
    public static PaymentStatus getPaymentStatus(Bundle bundle) {
        return Companion.fromBundle(bundle);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // URLs without a marker go through the base WebView handling and load normally.
        PaymentStatus status = parseStatus(url);
        if (status == null) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            int resultCode;
            switch (status) {
                case CANCEL: {
                    // 0 is Activity.RESULT_CANCELED, and both SUCCESS and FAIL give -1, which is
                    // RESULT_OK. The receiver must therefore read the status extra to tell success
                    // from failure.
                    resultCode = 0;
                    break;
                }
                case SUCCESS: {
                    resultCode = -1;
                    break;
                }
                case FAIL: {
                    resultCode = -1;
                    break;
                }
                default:
                    throw new NoWhenBranchMatchedException();
            }
            Intent intent = new Intent();
            intent.putExtra("key_payment_status", status.getCode());
            setResult(resultCode, intent);
            // Returning true keeps the WebView from loading the marker URL.
            return true;
        }
    }

    public final PaymentStatus parseStatus(String str) {
        if (str == null) {
            return null;
        }
        Uri uri = Uri.parse(str);
        // Success is checked first, so a URL carrying both Success=True and cancel=1 parses as
        // SUCCESS. The comparisons are exact and case-sensitive, so Success=true matches neither
        // value.
        String value = uri.getQueryParameter("Success");
        if (Intrinsics.areEqual(value, "True")) {
            return PaymentStatus.SUCCESS;
        }
        if (Intrinsics.areEqual(value, "False")) {
            return PaymentStatus.FAIL;
        }
        return Intrinsics.areEqual(uri.getQueryParameter("cancel"), "1") ? PaymentStatus.CANCEL : null;
    }

    /**
     * The integer codes are what travel in the result extras, and fromBundle maps them back by a
     * linear search.
     */
    public enum PaymentStatus {
        CANCEL(0),
        SUCCESS(1),
        FAIL(2),
        ;

        private PaymentStatus(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }

        private final int code;
    }
}
