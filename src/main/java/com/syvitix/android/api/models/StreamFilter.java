/*
 * A named group of filter items, built from a JSON array of objects and written to a Parcel as the
 * name then the typed item list, which the private Parcel constructor reads back in that order.
 */
package com.syvitix.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class StreamFilter extends ApiModel implements Parcelable {
	public String name;
	public ArrayList<StreamFilterItem> items = new ArrayList<>();

	public StreamFilter(String name, JSONArray arr) throws JSONException {
		this.name = name;
		// An empty array yields no items; any element that is not an object makes getJSONObject
		// throw.
		for(int i = 0; i < arr.length(); i++) {
			items.add(new StreamFilterItem(arr.getJSONObject(i)));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeTypedList(items);
	}

	public static final Creator<StreamFilter> CREATOR
			= new Creator<StreamFilter>() {
		public StreamFilter createFromParcel(Parcel in) {
			return new StreamFilter(in);
		}

		public StreamFilter[] newArray(int size) {
			return new StreamFilter[size];
		}
	};

	private StreamFilter(Parcel in) {
		name = in.readString();
		in.readTypedList(items, StreamFilterItem.CREATOR);
	}
}
