/*
 * Holds one payment option of a donation form: its currency, its amount limits and a map of extra
 * input fields, each parsed into a DonationAlertsField under its JSON key. Instances are built
 * from JSON or restored from a Parcel. The Parcel layout is a fixed sequence of strings and ints,
 * then a count, then key and field pairs.
 */
package com.syvitix.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DonationAlertsPayin implements Parcelable {

	public static final Parcelable.Creator<DonationAlertsPayin> CREATOR = new Parcelable.Creator() {
		public DonationAlertsPayin createFromParcel(Parcel source) {
			return new DonationAlertsPayin(source);
		}

		public DonationAlertsPayin[] newArray(int size) {
			return new DonationAlertsPayin[size];
		}
	};
	/**
	 * This is a HashMap, so fields come back in no set order, both after parsing and after a
	 * parcel round trip.
	 */
	public Map<String, DonationAlertsField> additionalFields = new HashMap<>();
	public String name;
	public String currency;
	public int minAmount;
	public int maxAmount;

	public DonationAlertsPayin(JSONObject o, String name) throws JSONException {
		this.name = name;
		this.currency = o.optString("payment_currency");
		this.minAmount = o.optInt("min_amount");
		this.maxAmount = o.optInt("max_amount");
		if (o.has("additional_fields")) {
			JSONObject fields = o.optJSONObject("additional_fields");
			if (fields != null) {
				Iterator<String> keys = fields.keys();
				while (keys.hasNext()) {
					String fieldKey = keys.next();
					// getJSONObject throws JSONException when a field's value is not an object,
					// which is why the constructor declares it.
					additionalFields.put(fieldKey, new DonationAlertsField(fields.getJSONObject(fieldKey), fieldKey));
				}
			}
		}
	}

	public DonationAlertsPayin(Parcel source) {
		this.name = source.readString();
		this.currency = source.readString();
		this.minAmount = source.readInt();
		this.maxAmount = source.readInt();
		int size = source.readInt();
		for (int i = 0; i < size; i++) {
			String key = source.readString();
			DonationAlertsField field = source.readParcelable(DonationAlertsField.class.getClassLoader());
			additionalFields.put(key, field);
		}
	}


	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(currency);
		dest.writeInt(minAmount);
		dest.writeInt(maxAmount);
		// The count is written first so the Parcel constructor knows how many key and field pairs
		// to read.
		dest.writeInt(additionalFields.size());
		for (Map.Entry<String, DonationAlertsField> entry : additionalFields.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeParcelable((Parcelable) entry.getValue(), 0);
		}
	}

}
