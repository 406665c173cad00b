package query;

import java.util.Locale;

/**
 * Search queries as the lists compare them: trimmed, inner runs of spaces made one, lower case.
 */
public final class QueryUtils {

    private QueryUtils() {
    }

    public static String normalize(String query) {
        if (query == null) {
            return "";
        }
        return query.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }
}
