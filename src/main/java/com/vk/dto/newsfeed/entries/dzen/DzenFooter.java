/*
 * Holds a footer's description text and an optional info popup, built from JSON or read back from
 * a Serializer stream. parse takes "description" and the popup nested under "info" then "popup";
 * if either object is missing, the popup is null. serializeTo writes the description and then the
 * popup, and CREATOR reads them back in that same order, so the two must change together.
 */
package com.vk.dto.newsfeed.entries.dzen;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.newsfeed.entries.info.InfoPopup;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DzenFooter implements Serializer.StreamParcelable {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<DzenFooter> CREATOR = new Serializer.Creator<DzenFooter>() {
        @Override
        public final DzenFooter createFromSerializer(Serializer s) {
            // Reads the fields in the order serializeTo writes them; the popup is read with
            // InfoPopup's class loader.
            return new DzenFooter(s.readString(), (InfoPopup) s.readStreamParcelable(InfoPopup.class.getClassLoader()));
        }

        @Override
        public final DzenFooter[] newArray(int size) {
            return new DzenFooter[size];
        }
    };
    public final String description;
    public final InfoPopup popup;

    public DzenFooter(String description, InfoPopup popup) {
        this.description = description;
        this.popup = popup;
    }

    @Override
    public final void serializeTo(Serializer s) {
        s.writeString(this.description);
        s.writeStreamParcelable(this.popup);
    }

    public final InfoPopup getPopup() {
        return this.popup;
    }

    @Override
    public int describeContents() {
        // Both Parcelable methods hand off to the interface's default implementation and add no
        // logic of their own.
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    public final String getDescription() {
        return this.description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, dest, flags);
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final DzenFooter parse(JSONObject json) throws JSONException {
            // optString returns an empty string, not null, when "description" is absent.
            String string = json.optString("description");
            JSONObject info = json.optJSONObject("info");
            JSONObject popupJson;
            // The popup is null when "info" is absent, or when "info" has no "popup" object;
            // otherwise InfoPopup builds it from that object.
            return new DzenFooter(string, (info == null || (popupJson = info.optJSONObject("popup")) == null) ? null : InfoPopup.companion.fromJson(popupJson));
        }
    }
}
