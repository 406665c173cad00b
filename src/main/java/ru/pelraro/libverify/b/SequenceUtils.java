/*
 * Helpers over the fixed sequence 1 to 6: toIndex turns a length into its last index, and
 * copyPrefix copies the first length values.
 */
package ru.pelraro.libverify.b;

public final class SequenceUtils {
    public static final int[] SEQUENCE = {1, 2, 3, 4, 5, 6};

    public static int toIndex(final int length) {
        if (length == 0) {
            // throw null raises a NullPointerException, so a zero length fails here.
            throw null;
        }
        return length - 1;
    }

    public static int[] copyPrefix(final int length) {
        final int[] result = new int[length];
        // A length above 6 makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(SEQUENCE, 0, result, 0, length);
        return result;
    }
}
