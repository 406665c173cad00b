package stats;

import com.vk.dto.common.id.UserId;
import com.vk.log.L;

/** Counts screen opens by where they came from, for the app's statistics. */
public final class StatsTracker {
    private static final java.util.concurrent.ConcurrentHashMap<String, Integer> opens = new java.util.concurrent.ConcurrentHashMap<>();

    private StatsTracker() {
    }

    /** One open of a screen of ownerId from source (such as "docs_group"). */
    public static void trackOpen(UserId ownerId, String source) {
        int count = opens.merge(source, 1, Integer::sum);
        L.i("open", source, ownerId, count);
    }

    /** How many times screens were opened from source. */
    public static int getOpenCount(String source) {
        Integer count = opens.get(source);
        return count == null ? 0 : count;
    }
}
