package com.google.android.gms.internal.auth;

/**
 * A UTF-8 validator: zza checks bytes[index..limit) from a given state and returns 0 when the
 * input is complete and well-formed, -1 when it is malformed, or the state of a trailing
 * incomplete sequence.
 */
abstract class zzhk {
    public abstract int zza(int state, byte[] bytes, int index, int limit);
}
