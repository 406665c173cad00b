package com.vk.core.serialize;

/**
 * Checks on values read back from a {@link Serializer}: a required value that comes back null
 * means the stream does not hold what was written, so reading stops with the field's name.
 */
public final class SerializerChecks {

    private SerializerChecks() {
    }

    public static <T> T requireNotNull(String field, T value) {
        if (value == null) {
            throw new IllegalStateException("Serializer read null for required field " + field);
        }
        return value;
    }

    public static <T> T checkNotNull(String field, T value) {
        return requireNotNull(field, value);
    }
}
