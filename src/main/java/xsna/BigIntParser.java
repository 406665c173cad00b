package xsna;

import java.math.BigInteger;

/**
 * Reads a whole number of any size from text.
 */
public final class BigIntParser {

    private BigIntParser() {
    }

    /**
     * The number written in the text (surrounding spaces are ignored), or null when the text is
     * empty or not a whole number.
     */
    public static BigInteger parse(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        try {
            return new BigInteger(trimmed);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
