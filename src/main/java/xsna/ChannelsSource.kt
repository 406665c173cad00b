package xsna

import com.vk.im.engine.models.ProfilesInfo
import io.reactivex.Observable

/**
 * A list of channels that loads itself and tells its observers each state it goes through.
 */
interface ChannelsSource {

    /** One channel of the list. */
    data class Channel(
        val id: Long,
        val title: String,
        val photo: String,
        val subtitle: String
    )

    /**
     * The channels loaded so far, their last posts by channel id and whether the first load is
     * still going on or has finished.
     */
    data class State(
        val items: List<Channel>,
        val posts: Map<Long, String>,
        val profilesInfo: ProfilesInfo,
        val isInitialLoad: Boolean,
        val isLoaded: Boolean
    )

    fun observe(): Observable<State>

    /** Loads the list again. */
    fun refresh()

    /** Stops loading and observing. */
    fun destroy()
}
