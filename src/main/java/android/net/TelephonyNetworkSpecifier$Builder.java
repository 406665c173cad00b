package android.net;

import android.annotation.NonNull;

public final class TelephonyNetworkSpecifier$Builder {
    // Placeholder class: loading it always fails, the platform supplies the real one
    static {
        if (true) {
            throw new NoClassDefFoundError();
        }
    }

    /**
     * Native and bodiless; never reached at run time, because the static block throws before any
     * instance exists.
     */
    public native @NonNull TelephonyNetworkSpecifier build();

    /**
     * Returns the builder so calls can chain before build().
     */
    public native @NonNull TelephonyNetworkSpecifier$Builder setSubscriptionId(int subscriptionId);
}
