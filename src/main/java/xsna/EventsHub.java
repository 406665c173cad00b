/*
 * Keeps one shared list of removed-entry listeners, sorted by priority, and calls each of them on
 * a removal outside the lock.
 */
package xsna;

import com.vk.dto.newsfeed.entries.NewsEntry;

import java.util.ArrayList;
import java.util.List;

/** The app's hub of feed events: screens register for news entries taken out of the feed. */
public final class EventsHub {
    public static final EventsHub instance = new EventsHub();

    private final NewsEntries newsEntries = new NewsEntries();

    public NewsEntries newsEntries() {
        return newsEntries;
    }

    /** The listeners of removed entries, the highest priority told first. */
    public static final class NewsEntries {
        private final List<NewsEntryListener<NewsEntry>> listeners = new ArrayList<>();
        /**
         * Parallel to listeners: index i holds the priority of listener i, in descending order.
         */
        private final List<Integer> priorities = new ArrayList<>();

        public synchronized void register(int priority, NewsEntryListener<NewsEntry> listener) {
            int at = 0;
            // Skips every entry of equal or higher priority, so a new listener goes after those
            // with the same priority; e.g. priorities 5,3 and a new 3 give 5,3,3.
            while (at < priorities.size() && priorities.get(at) >= priority) {
                at++;
            }
            listeners.add(at, listener);
            priorities.add(at, priority);
        }

        public synchronized void unregister(NewsEntryListener<NewsEntry> listener) {
            int at = listeners.indexOf(listener);
            if (at >= 0) {
                listeners.remove(at);
                priorities.remove(at);
            }
        }

        public void notifyRemoved(int id, int count, NewsEntry entry) {
            List<NewsEntryListener<NewsEntry>> told;
            synchronized (this) {
                // Copies under the lock and calls outside it, so a listener may register or
                // unregister during the call.
                told = new ArrayList<>(listeners);
            }
            for (NewsEntryListener<NewsEntry> listener : told) {
                listener.onEntryRemoved(id, count, entry);
            }
        }
    }
}
