/*
 * Holds the outcome of sending a gift, parsed from a JSON reply or rebuilt from a Parcel, where
 * success travels as 1 or 0.
 */
package com.syvitix.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftSentResponse extends ApiModel implements Parcelable {
	public boolean success;
	public int withdrawnVotes;
	public int giftsLeft;

	public GiftSentResponse(JSONObject o) throws NullPointerException, JSONException {
		// If the key is absent, success stays false; only 1 counts as true, and a non-numeric
		// value throws JSONException.
		if(o.has("success")) {
			success = o.getInt("success") == 1;
		}
		// Missing keys give 0 here instead of throwing.
		withdrawnVotes = o.optInt("withdrawn_votes");
		giftsLeft = o.optInt("gifts_left");
	}

	public GiftSentResponse(Parcel in) {
		// Read order must match writeToParcel exactly.
		success = in.readInt() == 1;
		withdrawnVotes = in.readInt();
		giftsLeft = in.readInt();
	}

	@Override
	public String toString() {
		return "success " + success + " withdrawnVotes " + withdrawnVotes + " freeLeft " + giftsLeft;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(success ? 1 : 0);
		dest.writeInt(withdrawnVotes);
		dest.writeInt(giftsLeft);
	}

	public static final Creator<GiftSentResponse> CREATOR
			= new Creator<GiftSentResponse>() {
		public GiftSentResponse createFromParcel(Parcel in) {
			return new GiftSentResponse(in);
		}

		public GiftSentResponse[] newArray(int size) {
			return new GiftSentResponse[size];
		}
	};
}
