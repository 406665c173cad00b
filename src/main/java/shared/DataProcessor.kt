package shared

import com.vk.dto.newsfeed.entries.NewsEntry

/**
 * Receives each snapshot a [Watcher] builds, and the entries that left the screen.
 */
interface DataProcessor<T> {
    fun process(data: T)

    /** The entry is no longer on screen. */
    fun remove(entry: NewsEntry)

    fun reset()
}
