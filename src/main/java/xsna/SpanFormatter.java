/*
 * The format is copied into a builder and edited in place, so spans outside the replaced ranges
 * stay. The counter next serves plain %s in order; an explicit n$ index does not advance it.
 */
package xsna;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * String.format for styled text: %s, %1$s, %% and %n are replaced while the spans of the format
 * and of the arguments are kept.
 */
public final class SpanFormatter {
    private SpanFormatter() {
    }

    public static SpannableStringBuilder format(CharSequence format, Object... args) {
        SpannableStringBuilder out = new SpannableStringBuilder(format);
        int next = 0;
        int i = 0;
        while (i < out.length()) {
            // A lone % at the very end is left as text.
            if (out.charAt(i) != '%' || i + 1 >= out.length()) {
                i++;
                continue;
            }
            int end = i + 1;
            int index = -1;
            while (end < out.length() && Character.isDigit(out.charAt(end))) {
                end++;
            }
            if (end > i + 1 && end < out.length() && out.charAt(end) == '$') {
                index = Integer.parseInt(out.subSequence(i + 1, end).toString()) - 1;
                end++;
            } else {
                // Digits not followed by $ are not an index; the type is then read right after %,
                // and a digit is no handled type, so the sequence stays.
                end = i + 1;
            }
            char type = out.charAt(end);
            CharSequence replacement;
            if (type == '%') {
                replacement = "%";
            } else if (type == 'n') {
                replacement = "\n";
            } else if (type == 's') {
                Object arg = args[index >= 0 ? index : next++];
                // A Spanned argument goes in as it is, keeping its spans; anything else, null too,
                // goes in as String.valueOf.
                replacement = arg instanceof Spanned ? (Spanned) arg : String.valueOf(arg);
            } else {
                // Other conversions, such as %d, are left as written.
                i = end + 1;
                continue;
            }
            out.replace(i, end + 1, replacement);
            // Scanning resumes after the inserted text, so a % inside an argument is never read as
            // format. For example, "%s%%" with "50%" gives "50%%".
            i += replacement.length();
        }
        return out;
    }
}
