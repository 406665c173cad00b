/*
 * A poll answer option that Gson fills from the "index" and "text" keys and that is passed between
 * Android components as a Parcelable. writeToParcel writes the index and then the text, and
 * VariantCreator reads them back in that same order, so the two methods must change together. Two
 * variants are equal when both the index and the text match, and the hash uses the same two
 * fields.
 */
package com.vk.uxpolls.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One answer option of a selection or checkboxes question: its index and its text.
 */
public final class UxPollsQuestionVariant implements Parcelable {

    public static final Creator<UxPollsQuestionVariant> CREATOR = new VariantCreator();

    @SerializedName("index")
    private final int index;
    @SerializedName("text")
    private final String text;

    public UxPollsQuestionVariant(int index, String text) {
        this.index = index;
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UxPollsQuestionVariant)) {
            return false;
        }
        UxPollsQuestionVariant that = (UxPollsQuestionVariant) other;
        return index == that.index && Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals: index 2 with a null text hashes to 31 * 2 + 0 = 62.
        return 31 * Integer.hashCode(index) + (text == null ? 0 : text.hashCode());
    }

    @Override
    public String toString() {
        return "UxPollsQuestionVariant(index=" + index + ", text=" + text + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(text);
    }

    public static final class VariantCreator implements Creator<UxPollsQuestionVariant> {

        @Override
        public UxPollsQuestionVariant createFromParcel(Parcel source) {
            // Reads in the order writeToParcel wrote: the int first, then the string, which comes
            // back null if null was written.
            return new UxPollsQuestionVariant(source.readInt(), source.readString());
        }

        @Override
        public UxPollsQuestionVariant[] newArray(int size) {
            return new UxPollsQuestionVariant[size];
        }
    }
}
