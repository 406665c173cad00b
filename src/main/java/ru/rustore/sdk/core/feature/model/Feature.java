/*
 * Lists SDK features, each carrying a string code. PUSH_AVAILABILITY is the only one.
 */
package ru.rustore.sdk.core.feature.model;

public enum Feature {

    PUSH_AVAILABILITY("PUSH_AVAILABILITY");

    private final String code;

    Feature(String code) {
        this.code = code;
    }

    /**
     * Returns all available features.
     *
     * @return available features
     */
    public static final Feature[] getAll() {
        // A new array is built on each call, so changing it does not affect other callers.
        return new Feature[]{
                PUSH_AVAILABILITY
        };
    }

    public final String getCode() {
        return code;
    }
}
