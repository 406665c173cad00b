/*
 * Holds one error from a donation form reply: the field it concerns, a code and a message. They
 * are parsed from JSON and carried through a Parcel as three strings in that same order.
 */
package com.syvitix.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DonatonAlertsError extends ApiModel implements Parcelable {

	public String field;
	public String code, text;

	public static final Parcelable.Creator<DonatonAlertsError> CREATOR = new Parcelable.Creator(){
		public DonatonAlertsError createFromParcel(Parcel source)
		{
			return new DonatonAlertsError(source);
		}

		public DonatonAlertsError[] newArray(int size)
		{
			return new DonatonAlertsError[size];
		}
	};

	public DonatonAlertsError(JSONObject o) throws JSONException{
		// Each member is set only when its key is present. An absent key leaves the member null,
		// and the parcel then carries that null.
		if (o.has("field")){
			this.field = o.getString("field");
		}
		if (o.has("code")){
			this.code = o.getString("code");
		}
		if (o.has("text")){
			this.text = o.getString("text");
		}
	}

	public DonatonAlertsError(Parcel source)
	{
		this.field = source.readString();
		this.code = source.readString();
		this.text = source.readString();
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(field);
		dest.writeString(code);
		dest.writeString(text);
	}

	@Override
	public String toString(){
		return "field "+ field +" code "+code + " text "+text;
	}

}
