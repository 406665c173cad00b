/*
 * Defines a state with the single constant LOADING that can travel through Android parcels as a
 * VerificationMethodState. writeToParcel stores the constant's name and the nested creator reads
 * it back with valueOf, so those two steps must stay symmetric.
 */
package com.vk.auth.verification.otp.method_selector.data;

import android.os.Parcel;
import android.os.Parcelable;

public enum VerificationMethodGeneralState implements VerificationMethodState {
    LOADING("LOADING");
    
    public static final Parcelable.Creator<VerificationMethodGeneralState> CREATOR = new StateCreator();
    private final String stateName;

    private VerificationMethodGeneralState(String str) {
        this.stateName = str;
    }

    public static final class StateCreator implements Parcelable.Creator<VerificationMethodGeneralState> {
        @Override // android.os.Parcelable.Creator
        public final VerificationMethodGeneralState createFromParcel(Parcel parcel) {
            // valueOf throws for null or for a string that matches no constant, so the parcel must
            // hold the value that writeToParcel wrote at this position.
            return VerificationMethodGeneralState.valueOf(parcel.readString());
        }

        @Override // android.os.Parcelable.Creator
        public final VerificationMethodGeneralState[] newArray(int i) {
            return new VerificationMethodGeneralState[i];
        }
    }

    public static final VerificationMethodGeneralState[] allStates() {
        return new VerificationMethodGeneralState[]{LOADING};
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // The parcel holds name() rather than stateName, so renaming the constant changes the
        // parceled form.
        parcel.writeString(name());
    }
}
