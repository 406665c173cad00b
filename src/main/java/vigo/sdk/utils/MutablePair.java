package vigo.sdk.utils;

/**
 * A pair whose two values can be changed in place.
 */
public final class MutablePair<F, S> {
    public F first;
    public S second;

    public MutablePair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
