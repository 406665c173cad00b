package xsna;

import androidx.annotation.Nullable;

/** Checks on values that must be there: a missing one is a fault of the caller. */
public final class NullChecks {

    private NullChecks() {
    }

    /** Returns the value, or throws NullPointerException when it is null. */
    public static <T> T checkNotNull(@Nullable T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
