package xsna

import com.vk.dto.music.Artist
import com.vk.music.onboarding.MusicRecommendationOnBoardingContract.Presenter

/** The music onboarding screen: the artists to pick from, the search over them and the closing animation. */
interface MusicRecommendationOnBoardingView {
    fun showSearchResults(searchResults: List<Artist>)

    fun showRecommendations(recommendations: List<Artist>)

    fun showSimilarArtists(recommendations: List<Artist>, target: Artist)

    fun startIntroAnimation(duration: Long, introText: String, cycleText: String)

    fun onStateChanged(state: Presenter.State)

    fun showFinalAnimation(finalUrl: String)

    fun closeScreen()
}
