/*
 * Wraps only the success or error status of a donation form reply, parsed from JSON and passed
 * through a Parcel as the enum constant's name.
 */
package com.syvitix.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DonationAlertsFormOneResponse implements Parcelable{

	public Status status;


	public static final Parcelable.Creator<DonationAlertsFormOneResponse> CREATOR = new Parcelable.Creator(){
		public DonationAlertsFormOneResponse createFromParcel(Parcel source)
		{
			return new DonationAlertsFormOneResponse(source);
		}

		public DonationAlertsFormOneResponse[] newArray(int size)
		{
			return new DonationAlertsFormOneResponse[size];
		}
	};

	public DonationAlertsFormOneResponse(JSONObject o){
		// A missing status falls back to "error". The text is upper-cased to match the constants,
		// so "success" gives SUCCESS.
		this.status = Status.valueOf(o.optString("status", "error").toUpperCase());
	}

	public DonationAlertsFormOneResponse(Parcel source)
	{
		this.status = Status.valueOf(source.readString());
	}


	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(status.name());
	}

	@Override
	public String toString(){
		return "status "+status;
	}

	public enum Status{
		SUCCESS, ERROR
	}

}
