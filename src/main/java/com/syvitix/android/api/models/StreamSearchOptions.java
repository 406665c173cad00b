/*
 * Search settings for streams: an on/off flag plus one StreamFilter per key of the JSON "filters"
 * object. Parceling writes the flag as 1 or 0, then the filter list, and the private constructor
 * reads them back in that order.
 */
package com.syvitix.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamSearchOptions extends ApiModel implements Parcelable {

	public boolean enabled;

	public ArrayList<StreamFilter> filters = new ArrayList<>();

	public StreamSearchOptions(JSONObject o) throws JSONException {
		// A missing key or any value other than 1 leaves search disabled.
		enabled = o.optInt("enabled") == 1;
		if(o.has("filters")) {
			JSONObject filters = o.getJSONObject("filters");
			// Each key becomes a filter name and its value must be an array; list order follows
			// the object's key iteration.
			Iterator<String> it = filters.keys();
			while(it.hasNext()) {
				String key = it.next();
				this.filters.add(new StreamFilter(key, filters.getJSONArray(key)));
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(enabled ? 1 : 0);
		dest.writeTypedList(filters);
	}

	public static final Creator<StreamSearchOptions> CREATOR
			= new Creator<StreamSearchOptions>() {
		public StreamSearchOptions createFromParcel(Parcel in) {
			return new StreamSearchOptions(in);
		}

		public StreamSearchOptions[] newArray(int size) {
			return new StreamSearchOptions[size];
		}
	};

	private StreamSearchOptions(Parcel in) {
		enabled = in.readInt() == 1;
		in.readTypedList(filters, StreamFilter.CREATOR);
	}
}
