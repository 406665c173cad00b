/*
 * Maps lowercase API strings to payment kinds; null or unknown input yields null.
 */
package com.syvitix.android.api.models;

public enum PaymentType {
	Balance,
	Inapp,
	Subs;

	public static PaymentType fromValue(String s) {
		if(s == null)
			return null;
		switch(s) {
			case "balance":
				return Balance;
			case "subs":
				return Subs;
			case "inapp":
				return Inapp;
		}
		return null;
	}
}
