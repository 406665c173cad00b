package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.music.MusicTrack
import com.vk.dto.podcast.PodcastListPage
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/** Makes the models of the podcast screens. */
class PodcastsModelProvider {

    fun episodesModel(): PodcastEpisodesModel = PodcastEpisodesModel()

    companion object {
        private val instance = PodcastsModelProvider()

        @JvmStatic
        fun get(): PodcastsModelProvider = instance
    }
}

/** A page of a podcast's episodes: the podcast, the episodes and how many there are in all. */
class PodcastEpisodesPage(val page: PodcastListPage, val episodes: List<MusicTrack>, val count: Int)

/**
 * Loads a podcast's episodes page by page (podcasts.getEpisodes by owner, order, offset and count)
 * and keeps the episodes loaded so far. Released with its screen, which ends its loads.
 */
class PodcastEpisodesModel {

    private val loads = CompositeDisposable()
    private val loaded = ArrayList<MusicTrack>()

    val episodes: List<MusicTrack> get() = loaded

    fun loadPage(ownerId: UserId, order: String, offset: Int, count: Int): Observable<PodcastEpisodesPage> =
        GetEpisodes(ownerId, order, offset, count).toUiObservable().doOnNext {
            if (offset == 0) loaded.clear()
            loaded.addAll(it.episodes)
        }

    /** Keeps [load] to end it on [release]. */
    fun keep(load: Disposable): Disposable {
        loads.add(load)
        return load
    }

    fun release() {
        loads.clear()
        loaded.clear()
    }

    private class GetEpisodes(ownerId: UserId, order: String, offset: Int, count: Int) :
        ApiRequest<PodcastEpisodesPage>("podcasts.getEpisodes") {
        init {
            putUserIdParam("owner_id", ownerId)
            param("order", order)
            param("offset", offset)
            param("count", count)
        }

        override fun parse(r: JSONObject): PodcastEpisodesPage {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            val episodes = (0 until items.length()).map { MusicTrack(items.getJSONObject(it)) }
            val podcast = response.optJSONObject("podcast") ?: JSONObject()
            return PodcastEpisodesPage(PodcastListPage.parse(podcast), episodes, response.optInt("count", episodes.size))
        }
    }
}
