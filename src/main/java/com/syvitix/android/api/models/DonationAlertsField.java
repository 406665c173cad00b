/*
 * Describes one extra input field of a donation form and carries it between Android components as
 * a Parcelable. The JSON constructor fills the validation and hint texts and picks an input Type
 * from the field's name. The Parcel constructor and writeToParcel must keep the same member order,
 * because the parcel holds values without keys.
 */
package com.syvitix.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DonationAlertsField implements Parcelable{

	public String name;
	public boolean required;
	public String regexValidation;
	public String value;
	public String title;
	public String regexValidationErrorText;
	public String placeholder;
	public String tip;
	public String mask;
	public String format;
	public String prefix;
	public Type type = Type.TEXT;

	public static final Parcelable.Creator<DonationAlertsField> CREATOR = new Parcelable.Creator(){
		public DonationAlertsField createFromParcel(Parcel source)
		{
			return new DonationAlertsField(source);
		}

		public DonationAlertsField[] newArray(int size)
		{
			return new DonationAlertsField[size];
		}
	};

	/**
	 * Keys missing from o give false or an empty string through the opt getters. value, title,
	 * mask, format and prefix are never set here and stay null. name must be non-null, because
	 * contains is called on it.
	 */
	public DonationAlertsField(JSONObject o, String name){
		this.name = name;
		if (o != null) {
			this.required = o.optBoolean("required");
			this.regexValidation = o.optString("regex_validation");
			this.regexValidationErrorText = o.optString("regex_validation_error_text");
			this.placeholder = o.optString("placeholder");
			this.tip = o.optString("tip");
		}
		// Phone is checked first, so a name like "phone_or_email" becomes PHONE. A name with
		// neither word keeps TEXT.
		if (name.contains("phone")){
			this.type = Type.PHONE;
		}else if (name.contains("email")){
			this.type=Type.EMAIL;
		}
	}

	public DonationAlertsField(String name){
		this(null, name);
	}

	public DonationAlertsField(Parcel source)
	{
		name = source.readString();
		required = source.readInt() == 1;
		regexValidation = source.readString();
		value = source.readString();
		title = source.readString();
		regexValidationErrorText = source.readString();
		placeholder = source.readString();
		tip = source.readString();
		mask = source.readString();
		format = source.readString();
		prefix = source.readString();
		type = Type.valueOf(source.readString());
	}


	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(name);
		dest.writeInt(required ? 1 : 0);
		dest.writeString(regexValidation);
		dest.writeString(value);
		dest.writeString(title);
		dest.writeString(regexValidationErrorText);
		dest.writeString(placeholder);
		dest.writeString(tip);
		dest.writeString(mask);
		dest.writeString(format);
		dest.writeString(prefix);
		dest.writeString(type.name());
	}

	@Override
	public String toString(){
		return "placeholder "+placeholder +" tip " + tip;
	}

	public enum Type{
		EMAIL, PHONE, TEXT
	}

}
