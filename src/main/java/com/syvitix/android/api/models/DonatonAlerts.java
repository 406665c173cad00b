/*
 * Parses the reply to a donation form request into a status, error messages keyed by field, page
 * and form URLs, per-user limits and the payment options, each held as a DonationAlertsPayin. The
 * JSON constructor walks the nested objects data and user_data and fills only the parts that are
 * present. Absent blocks leave the URLs null, the ints at zero and the maps empty. writeToParcel
 * and the Parcel constructor must list members in the same order: the status name, six strings,
 * three ints, then four maps, each written as a count followed by its entries.
 */
package com.syvitix.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DonatonAlerts extends ApiModel implements Parcelable {

	public Status status;
	public String url, sslUrl, formApiUrl, formApiSslUrl, text, redirectUrl;
	public int maxCommentLength;
	/**
	 * Both maps hold ints read from the objects of the same name under user_data, keyed by those
	 * objects' own keys.
	 */
	public Map<String, Integer> donationMins = new HashMap<>(), ttsMins = new HashMap<>();
	/**
	 * LinkedHashMap keeps insertion order, so the reordering done while parsing survives. It also
	 * survives a parcel round trip, because entries are written and read back in that order.
	 */
	public Map<String, DonationAlertsPayin> payinCurrencies = new LinkedHashMap<>();
	public Map<String, DonatonAlertsError> errors = new LinkedHashMap<>();
	/**
	 * These are read with optInt, so each is 0 when user_data lacks the key.
	 */
	public int alertWidgetIsOnline, ttsIsEnabled;

	public static final Parcelable.Creator<DonatonAlerts> CREATOR = new Parcelable.Creator(){
		public DonatonAlerts createFromParcel(Parcel source)
		{
			return new DonatonAlerts(source);
		}

		public DonatonAlerts[] newArray(int size)
		{
			return new DonatonAlerts[size];
		}
	};

	public DonatonAlerts(Parcel source)
	{
		this.status = Status.valueOf(source.readString());
		this.url = source.readString();
		this.sslUrl = source.readString();
		this.formApiUrl = source.readString();
		this.formApiSslUrl = source.readString();
		this.text = source.readString();
		this.redirectUrl = source.readString();
		this.maxCommentLength = source.readInt();
		this.alertWidgetIsOnline = source.readInt();
		this.ttsIsEnabled= source.readInt();
		// Each map is preceded by its entry count, and the four loops must run in the same order
		// as in writeToParcel.
		int size = source.readInt();
		for (int i = 0; i < size; i++) {
			String key = source.readString();
			int value = source.readInt();
			donationMins.put(key, value);
		}
		size = source.readInt();
		for (int i = 0; i < size; i++) {
			String key = source.readString();
			int value = source.readInt();
			ttsMins.put(key, value);
		}
		size = source.readInt();
		for (int i = 0; i < size; i++) {
			String key = source.readString();
			DonationAlertsPayin value = source.readParcelable(DonationAlertsPayin.class.getClassLoader());
			payinCurrencies.put(key, value);
		}
		size = source.readInt();
		for (int i = 0; i < size; i++) {
			String key = source.readString();
			DonatonAlertsError value = source.readParcelable(DonatonAlertsError.class.getClassLoader());
			errors.put(key, value);
		}
	}

	public DonatonAlerts(JSONObject o) throws JSONException {
		// The text is upper-cased to match the constants, so "fatal_error" gives FATAL_ERROR.
		this.status = Status.valueOf(o.optString("status").toUpperCase());
		// Checking has alone is not enough: a JSON null would make getJSONObject throw, so isNull
		// is checked too.
		if (o.has("errors") && !o.isNull("errors")) {
			JSONObject errors = o.getJSONObject("errors");
			Iterator<String> keys = errors.keys();
			while (keys.hasNext()) {
				String fieldName = keys.next();
				this.errors.put(fieldName, new DonatonAlertsError(errors.getJSONObject(fieldName)));
			}
		}
		// The isNull check means a JSON null leaves text as null rather than passing through
		// optString.
		if (o.has("text") && !o.isNull("text")) {
			this.text = o.optString("text");
		}
		this.redirectUrl = o.optString("redirect_url");
		// data and user_data are checked only with has, so each must be an object when present, or
		// getJSONObject throws.
		if (o.has("data")) {
			JSONObject data = o.getJSONObject("data");
			this.url = data.optString("url");
			this.sslUrl = data.optString("ssl_url");
			this.formApiUrl = data.optString("form_api_url");
			this.formApiSslUrl = data.optString("form_api_ssl_url");
			if (data.has("user_data")) {
				JSONObject userData = data.getJSONObject("user_data");
				this.maxCommentLength = userData.optInt("max_comment_length");
				this.alertWidgetIsOnline = userData.optInt("alert_widget_is_online");
				this.ttsIsEnabled= userData.optInt("tts_is_enabled");
				if (userData.has("donation_mins")) {
					JSONObject donationMins = userData.getJSONObject("donation_mins");
					Iterator<String> keys = donationMins.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						this.donationMins.put(key, donationMins.getInt(key));
					}
				}
				if (userData.has("tts_mins")) {
					JSONObject ttsMins = userData.getJSONObject("tts_mins");
					Iterator<String> keys = ttsMins.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						this.ttsMins.put(key, ttsMins.getInt(key));
					}
				}
			}
			if (data.has("payin_currencies")) {
				JSONObject payinCurrencies = data.getJSONObject("payin_currencies");
				Iterator<String> keys = payinCurrencies.keys();
				// Keys are gathered first so that the one named CPGCRDPW can be put at the head of
				// the list, while the others keep the JSON iteration order. For keys A, CPGCRDPW,
				// B the list becomes CPGCRDPW, A, B, and payinCurrencies then holds that order.
				List<String> currenciesKeys = new LinkedList<String>();
				while (keys.hasNext()) {
					String key = keys.next();
					if (key.equals("CPGCRDPW")){
						currenciesKeys.add(0, key);
					}else {
						currenciesKeys.add(key);
					}
				}
				for (String key : currenciesKeys) {
					DonationAlertsPayin payinObject = new DonationAlertsPayin(payinCurrencies.getJSONObject(key), key);
					this.payinCurrencies.put(key, payinObject);
				}
			}
		}
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(status.name());
		dest.writeString(url);
		dest.writeString(sslUrl);
		dest.writeString(formApiUrl);
		dest.writeString(formApiSslUrl);
		dest.writeString(text);
		dest.writeString(redirectUrl);
		dest.writeInt(maxCommentLength);
		dest.writeInt(alertWidgetIsOnline);
		dest.writeInt(ttsIsEnabled);
		dest.writeInt(donationMins.size());
		for (Map.Entry<String, Integer> entry : donationMins.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeInt(entry.getValue());
		}
		dest.writeInt(ttsMins.size());
		for (Map.Entry<String, Integer> entry : ttsMins.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeInt(entry.getValue());
		}
		dest.writeInt(payinCurrencies.size());
		for (Map.Entry<String, DonationAlertsPayin> entry : payinCurrencies.entrySet()) {
			dest.writeString(entry.getKey());
			// Each payment option writes itself through writeParcelable, which also stores its
			// class name so readParcelable can rebuild it with the given class loader.
			dest.writeParcelable((Parcelable) entry.getValue(), 0);
		}
		dest.writeInt(errors.size());
		for (Map.Entry<String, DonatonAlertsError> entry : errors.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeParcelable((Parcelable) entry.getValue(), 0);
		}
	}

	@Override
	public String toString(){
		return "url "+url+" maxCommentLength "+maxCommentLength;
	}

	public enum Status{
		FATAL_ERROR, ERROR, SUCCESS
	}

}
