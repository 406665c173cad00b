package common;

import android.os.Parcel;

/**
 * Booleans in a parcel, as one byte (1 for true).
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readByte() != 0;
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeByte(value ? (byte) 1 : (byte) 0);
    }
}
