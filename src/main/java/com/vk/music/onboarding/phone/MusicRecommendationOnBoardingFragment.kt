/*
 * Hosts the recommendation onboarding screen as a fragment: it builds the presenter and a view
 * controller around the inflated layout, then hands each view callback on to that controller. The
 * model is made once per fragment instance, and each created view gets its own presenter, which
 * shares the fragment's CompositeDisposable. Work is torn down in onDestroyView, where the
 * controller is told first and the presenter's subscriptions are then disposed.
 */
package com.vk.music.onboarding.phone

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.fragments.BaseMvpFragment
import com.vk.dto.music.Artist
import com.vk.music.onboarding.MusicRecommendationOnBoardingContract.Presenter
import com.vk.music.onboarding.RecommendationOnBoardingModel
import xsna.BackPressHandler
import io.reactivex.disposables.CompositeDisposable
import xsna.FragmentNavigator
import com.vk.core.util.KeyboardUtils
import com.vk.im.R.layout as Layouts
import xsna.MusicModels
import xsna.MusicRecommendationOnBoardingView
import xsna.RecommendationOnBoardingViewController

class MusicRecommendationOnBoardingFragment : BaseMvpFragment<Presenter>(), MusicRecommendationOnBoardingView,
    BackPressHandler {

    class FragmentFactory : FragmentNavigator(MusicRecommendationOnBoardingFragment::class.java)

    /**
     * Obtained once per fragment instance and passed to both the presenter and the controller, so
     * they work on the same model.
     */
    private val model: RecommendationOnBoardingModel =
        MusicModels.onboardingModel(MusicRecommendationOnBoardingFragment::class.java)
    private val disposables = CompositeDisposable()
    private var contentView: RecommendationOnBoardingViewController? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(Layouts.music_recommendation_onboarding_fragment, container, false)
        // The presenter gets this fragment as its view, so its callbacks come back through the
        // overrides below.
        val presenter = Presenter(inflater.context, this, model, disposables)
        val onCreateViewResult = RecommendationOnBoardingViewController(
            requireActivity(),
            root,
            presenter,
            model,
            false
        )
        contentView = onCreateViewResult
        this.presenter = presenter
        return root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        contentView?.onConfigurationChanged(newConfig)
    }

    override fun showSearchResults(searchResults: List<Artist>) {
        // Every forwarding call is null-safe, so a callback that arrives before onCreateView sets
        // the controller does nothing.
        contentView?.showSearchResults(searchResults)
    }

    override fun showRecommendations(recommendations: List<Artist>) {
        contentView?.showRecommendations(recommendations)
    }

    override fun showSimilarArtists(recommendations: List<Artist>, target: Artist) {
        contentView?.showSimilarArtists(recommendations, target)
    }

    override fun startIntroAnimation(duration: Long, introText: String, cycleText: String) {
        // The keyboard is hidden first so it does not cover the intro animation started from
        // search.
        KeyboardUtils.hide(view)
        contentView?.startIntroAnimation(duration, introText, cycleText)
    }

    override fun onStateChanged(state: Presenter.State) {
        contentView?.setState(state)
    }

    override fun showFinalAnimation(finalUrl: String) {
        // The controller gets closeScreen as its completion action, so the screen finishes once
        // the final animation calls it.
        contentView?.showFinalAnimation(finalUrl) { closeScreen() }
    }

    override fun onBackPressed(): Boolean {
        contentView?.onBackPressed()
        // Back is always reported as handled; the controller decides what it does.
        return true
    }

    override fun onDestroyView() {
        contentView?.onDestroyView()
        // Subscriptions are disposed after the controller has cleaned up, and before the base
        // class tears the view down.
        disposables.dispose()
        super.onDestroyView()
    }

    override fun closeScreen() {
        finish()
    }

}
