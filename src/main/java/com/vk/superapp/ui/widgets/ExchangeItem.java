/*
 * Immutable currency quote that can be built from a JSON object or read back from a Parcel. Both
 * routes end in the six-argument constructor, which stores the source fields and derives a trend
 * from the sign of the absolute change. It also derives comma-separated, unsigned display strings
 * for the value and both deltas. Only the six source fields are written to a parcel, and equals
 * and hashCode compare only those fields; the derived fields are rebuilt on each construction.
 */
package com.vk.superapp.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ExchangeItem implements Parcelable {
    public final String name;
    public final String currencySymbol;
    public final double value;
    public final double deltaAbsolute;
    public final double deltaPercent;
    public final String webViewUrl;
    /**
     * Set only from the sign of deltaAbsolute; deltaPercent has no effect on it.
     */
    public final ExchangeItem.Trend trend;
    /**
     * Formatted strings hold absolute values, so the sign survives only through trend.
     */
    public final String formattedValue;
    public final String formattedDeltaAbsolute;
    public final String formattedDeltaPercent;
    public static final ExchangeItem.Companion Companion;
    public static final Parcelable.Creator<ExchangeItem> CREATOR;
    /**
     * Pattern "0" with English symbols and up to 340 fraction digits prints doubles without
     * grouping or exponent, for example 1.5E-7 as "0.00000015".
     */
    public static final DecimalFormat PLAIN_FORMAT;

    public final String getName() {
        return this.name;
    }

    public final String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public final String getWebViewUrl() {
        return this.webViewUrl;
    }

    public final ExchangeItem.Trend getTrend() {
        return this.trend;
    }

    public final String getFormattedValue() {
        return this.formattedValue;
    }

    public final String getFormattedDeltaAbsolute() {
        return this.formattedDeltaAbsolute;
    }

    public final String getFormattedDeltaPercent() {
        return this.formattedDeltaPercent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: name, symbol, value, deltaAbsolute,
     * deltaPercent, URL.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.currencySymbol);
        dest.writeDouble(this.value);
        dest.writeDouble(this.deltaAbsolute);
        dest.writeDouble(this.deltaPercent);
        dest.writeString(this.webViewUrl);
    }

    @Override
    public String toString() {
        return "ExchangeItem(name=" + this.name + ", currencySymbol=" + this.currencySymbol + ", value=" + this.value + ", deltaAbsolute=" + this.deltaAbsolute + ", deltaPercent=" + this.deltaPercent + ", webViewUrl=" + this.webViewUrl + ")";
    }

    @Override
    public int hashCode() {
        // name and currencySymbol are dereferenced without a check, so they must be non-null; only
        // webViewUrl is null-checked.
        int result = this.name.hashCode();
        result = result * 31 + this.currencySymbol.hashCode();
        result = result * 31 + Double.valueOf(this.value).hashCode();
        result = result * 31 + Double.valueOf(this.deltaAbsolute).hashCode();
        result = result * 31 + Double.valueOf(this.deltaPercent).hashCode();
        result = result * 31 + (this.webViewUrl != null ? this.webViewUrl.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ExchangeItem)) {
            return false;
        } else {
            ExchangeItem item = (ExchangeItem) other;
            if (!Intrinsics.areEqual(this.name, item.name)) {
                return false;
            } else if (!Intrinsics.areEqual(this.currencySymbol, item.currencySymbol)) {
                return false;
            } else if (Double.compare(this.value, item.value) != 0) {
                return false;
            } else if (Double.compare(this.deltaAbsolute, item.deltaAbsolute) != 0) {
                return false;
            } else if (Double.compare(this.deltaPercent, item.deltaPercent) != 0) {
                return false;
            } else if (!Intrinsics.areEqual(this.webViewUrl, item.webViewUrl)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public ExchangeItem(String name, String currencySymbol, double value, double deltaAbsolute, double deltaPercent, String webViewUrl) {
        super();
        this.name = name;
        this.currencySymbol = currencySymbol;
        this.value = value;
        this.deltaAbsolute = deltaAbsolute;
        this.deltaPercent = deltaPercent;
        this.webViewUrl = webViewUrl;
        // Exactly zero gives ZERO; for example, deltaAbsolute -0.35 gives NEGATIVE.
        this.trend = this.deltaAbsolute > (double) 0 ? ExchangeItem.Trend.POSITIVE : (this.deltaAbsolute < (double) 0 ? ExchangeItem.Trend.NEGATIVE : ExchangeItem.Trend.ZERO);
        String formatted = PLAIN_FORMAT.format(Math.abs(this.value));
        // The period is swapped for a comma after formatting; for example, value -74.5 becomes
        // "74.5" and then "74,5".
        this.formattedValue = formatted.replace(".", ",");
        formatted = PLAIN_FORMAT.format(Math.abs(this.deltaAbsolute));
        this.formattedDeltaAbsolute = formatted.replace(".", ",");
        formatted = PLAIN_FORMAT.format(Math.abs(this.deltaPercent));
        this.formattedDeltaPercent = formatted.replace(".", ",");
    }

    public static final class Companion {
        public final ExchangeItem fromJson(JSONObject json) throws JSONException {
            String name = json.getString("name");
            // Html.fromHtml turns any HTML entities in the symbol into plain characters.
            String currencySymbol = Html.fromHtml(json.getString("currency_symbol")).toString();
            // Reading with getString and then parsing accepts both JSON strings and JSON numbers;
            // a missing key throws JSONException and text that is not a number throws
            // NumberFormatException.
            double value = Double.parseDouble(json.getString("value"));
            double deltaAbsolute = Double.parseDouble(json.getString("delta_absolute"));
            double deltaPercent = Double.parseDouble(json.getString("delta_percent"));
            // optString yields an empty string rather than null when the key is absent, so items
            // built from JSON never carry a null URL.
            String webViewUrl = json.optString("webview_url");
            return new ExchangeItem(name, currencySymbol, value, deltaAbsolute, deltaPercent, webViewUrl);
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static enum Trend {
        POSITIVE,
        NEGATIVE,
        ZERO;

        private Trend() {
        }
    }

    static {
        Companion = new ExchangeItem.Companion((DefaultConstructorMarker) null);
        CREATOR = new Creator<ExchangeItem>() {
            @Override
            public ExchangeItem createFromParcel(Parcel source) {
                return new ExchangeItem(source);
            }

            @Override
            public ExchangeItem[] newArray(int size) {
                return new ExchangeItem[size];
            }
        };
        DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        // 340 fraction digits is enough to show every double below 1 in full without rounding it
        // away.
        format.setMaximumFractionDigits(340);
        PLAIN_FORMAT = format;
    }

    public ExchangeItem(Parcel parcel) {
        // Arguments are evaluated left to right, so the reads follow the same order as
        // writeToParcel; a string written as null comes back as null.
        this(parcel.readString(), parcel.readString(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readString());
    }
}
