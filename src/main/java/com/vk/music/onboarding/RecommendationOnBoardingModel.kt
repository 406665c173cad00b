package com.vk.music.onboarding

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.hints.HintId
import com.vk.dto.music.Artist
import hints.HintsManager
import io.reactivex.Observable
import org.json.JSONObject

/**
 * The music onboarding's data: the recommended artists page by page, the artists found by a
 * search, the artists similar to a picked one, and the picks, which [loadOnboardingData] saves.
 * [ref] is the screen the onboarding runs in, sent with the saved picks.
 */
class RecommendationOnBoardingModel(private val ref: String) {
    private val picked = LinkedHashMap<String, Artist>()
    private var recommendationsOffset = 0

    fun isPicked(artist: Artist): Boolean = artist.id in picked

    fun picked(): List<Artist> = picked.values.toList()

    /** Picks the artist or takes the pick back; true when it is picked now. */
    fun togglePick(artist: Artist): Boolean = if (picked.remove(artist.id) == null) {
        picked[artist.id] = artist
        true
    } else {
        false
    }

    fun loadRecommendations(): Observable<List<Artist>> {
        recommendationsOffset = 0
        return loadMoreRecommendations()
    }

    fun loadMoreRecommendations(): Observable<List<Artist>> =
        ArtistsRequest("audio.getOnboardingArtists").param("offset", recommendationsOffset).param("count", PAGE_SIZE)
            .toUiObservable()
            .doOnNext { recommendationsOffset += it.size }
            .map { it.toList() }

    fun search(query: String): Observable<VKList<Artist>> = searchPage(query, 0)

    fun searchPage(query: String?, offset: Int): Observable<VKList<Artist>> =
        ArtistsRequest("audio.searchArtists").param("q", query).param("offset", offset).param("count", PAGE_SIZE).toUiObservable()

    /** The artists like [artist], with the artist they are like. */
    fun loadSimilarArtists(artist: Artist): Observable<Pair<List<Artist>, Artist>> =
        ArtistsRequest("audio.getSimilarArtists").param("artist_id", artist.id).param("count", SIMILAR_COUNT)
            .toObservable()
            .map { Pair(it.toList(), artist) }

    /** Saves the picks; once the server has them, the onboarding's hint is done. */
    fun loadOnboardingData(): Observable<Int> =
        object : ApiRequest<Int>("audio.saveOnboardingArtists") {
            override fun parseResponse(r: JSONObject): Int = r.getInt("response")
        }.param("artist_ids", picked.keys.joinToString(",")).param("ref", ref)
            .toObservable()
            .doOnNext { HintsManager().markSeen(HintId.MUSIC_RECOMMENDATIONS_ONBOARDING.id) }

    private class ArtistsRequest(method: String) : ApiRequest<VKList<Artist>>(method) {
        override fun parseResponse(r: JSONObject): VKList<Artist> {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            return VKList((0 until items.length()).map { Artist(items.getJSONObject(it)) }).apply {
                total = response.optInt("count", size)
            }
        }
    }

    private companion object {
        const val PAGE_SIZE = 30
        const val SIMILAR_COUNT = 5
    }
}
