/*
 * Holds the server's reply to sending a gift: a success flag plus the withdrawn-vote and
 * remaining-gift counts. It is filled either from a JSON object or from a Parcel. The Parcel
 * constructor reads the three fields in exactly the order writeToParcel writes them, and CREATOR
 * unparcels through that constructor.
 */
package com.vk.dto.gift;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import common.ApiResponse;

/**
 * Ответ от сервера при отправке подарка
 *
 */
public class GiftSentResponse extends ApiResponse implements Parcelable{
    public boolean success;
    public int withdrawnVotes;
    public int giftsLeft;

    public GiftSentResponse(JSONObject json) throws NullPointerException, JSONException {
        JSONObject root = json;
        // A missing "success" key leaves the flag false. A present value counts as success only
        // when it equals 1, so 0 or 2 both give false, and a non-numeric value throws
        // JSONException.
        if(root.has("success"))
            success = root.getInt("success") == 1;

        // optInt yields 0 for absent keys, so both counts default to zero.
        withdrawnVotes = root.optInt("withdrawn_votes");
        giftsLeft = root.optInt("gifts_left");
    }

    public GiftSentResponse(Parcel source) {
        success = source.readInt() == 1;
        withdrawnVotes = source.readInt();
        giftsLeft = source.readInt();
    }

    @Override
    public String toString() {
        return "success " + success + " withdrawnVotes " + withdrawnVotes + " freeLeft " + giftsLeft;
    }

    public static final Creator<GiftSentResponse> CREATOR = new Creator<GiftSentResponse>() {
        public GiftSentResponse createFromParcel(Parcel source) {
            return new GiftSentResponse(source);
        }

        public GiftSentResponse[] newArray(int size) {
            return new GiftSentResponse[size];
        }
    };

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
}
