/*
 * Holds one filter choice read from JSON and passes it between Android components as a Parcel. The
 * parcel carries value and then title, and the private Parcel constructor reads them back in that
 * same order.
 */
package com.syvitix.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One choice of a live stream search filter: the value sent to the API and its title.
 */
public class StreamFilterItem extends ApiModel implements Parcelable {
	public String value;
	public String title;

	/**
	 * A missing key gives an empty string, not null, because optString returns that.
	 */
	public StreamFilterItem(JSONObject o) {
		value = o.optString("value");
		title = o.optString("title");
	}

	private StreamFilterItem(Parcel in) {
		value = in.readString();
		title = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(value);
		dest.writeString(title);
	}

	public static final Creator<StreamFilterItem> CREATOR = new Creator<StreamFilterItem>() {
		public StreamFilterItem createFromParcel(Parcel in) {
			return new StreamFilterItem(in);
		}

		public StreamFilterItem[] newArray(int size) {
			return new StreamFilterItem[size];
		}
	};
}
