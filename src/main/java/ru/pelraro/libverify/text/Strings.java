package ru.pelraro.libverify.text;

public final class Strings {
    private Strings() {
    }

    /**
     * A builder that already holds the given start, for toString implementations.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
