/*
 * Drives the music recommendation onboarding screen: the presenter loads recommended artists, runs
 * artist search and plays the intro and final hint animations through the view. It keeps one piece
 * of mode state, CONTENT or SEARCH, and that state decides whether the paginator gets
 * recommendation pages or search pages. Search results also update the paginator's total count and
 * has-more flag. Subscriptions that the presenter starts itself go into the CompositeDisposable it
 * is given, so the owner can cancel them all together.
 */
package com.vk.music.onboarding

import android.content.Context
import com.vk.dto.common.data.VKList
import com.vk.dto.hints.HintId
import com.vk.dto.music.Artist
import com.vk.lists.ListPaginator
import com.vk.toggle.Features
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import com.vk.core.fragments.BaseMvpPresenter as BasePresenter
import io.reactivex.disposables.CompositeDisposable
import xsna.ErrorHandler
import com.vk.toggle.FeatureManager as FeatureToggles
import xsna.HintsComponent
import com.vk.im.R.integer as Integers
import xsna.MusicRecommendationOnBoardingView
import io.reactivex.Observable

object MusicRecommendationOnBoardingContract {

    class Presenter(
        private val context: Context,
        private val view: MusicRecommendationOnBoardingView,
        private val model: RecommendationOnBoardingModel,
        private val disposables: CompositeDisposable
    ) : BasePresenter, ListPaginator.DataProvider<List<Artist>> {

        enum class State {
            CONTENT,
            SEARCH
        }

        /**
         * The view is told about every change through setState; CONTENT is both the start state
         * and the state that back returns to.
         */
        private var state: State = State.CONTENT
        /**
         * Holds the latest text passed to search, including an empty one, and search-mode paging
         * reuses it.
         */
        private var query: String? = null

        fun showOnboardingHint() {
            val hintIllustAnimationType = Features.Type.FEATURE_AUDIO_ONBOARDING_ANIMATION
            val hintIllustAnimationEnabled = FeatureToggles.isEnabled(hintIllustAnimationType)
            // A numeric value on the feature overrides the resource default; a missing or
            // non-numeric value falls back to the resource.
            val hintIllustAnimationDuration =
                FeatureToggles.getFeature(hintIllustAnimationType)?.value?.toLongOrNull()
                    ?: context.resources.getInteger(Integers.music_onboarding_animation_duration).toLong()
            val hint = HintsComponent.get().hintsManager().findHint(HintId.MUSIC_RECOMMENDATIONS_ONBOARDING.id)
            // When no hint is found, or a key is absent, each text falls back to an empty string,
            // so the view always gets non-null values.
            val (introText, cycleText, finalUrl) = hint?.extras().let {
                val intro = it?.get("intro") as String? ?: ""
                val cycle = it?.get("cycle") as String? ?: ""
                val final = it?.get("final") as String? ?: ""
                Triple(intro, cycle, final)
            }

            // The intro animation plays while the onboarding data loads; the final one starts once both are done
            disposables.add(
                Observable.merge(
                    if (hintIllustAnimationEnabled) {
                        // The timer completes only after the full duration, so the merged stream
                        // cannot complete before the animation's length has passed.
                        Observable.timer(hintIllustAnimationDuration, TimeUnit.SECONDS)
                    } else {
                        // With the animation off, this source completes at once, so completion
                        // depends only on the data load.
                        Observable.empty()
                    },
                    model.loadOnboardingData()
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // This runs when subscribing, so the intro starts before either source
                        // emits.
                        view.startIntroAnimation(hintIllustAnimationDuration, introText, cycleText)
                    }
                    .subscribe(
                        {}, ErrorHandler::errorConsumer,
                        {
                            // The final animation runs only when both sources complete; an error
                            // goes to the error consumer and skips it.
                            view.showFinalAnimation(finalUrl)
                        }
                    )
            )
        }

        fun getState(): State {
            return state
        }

        /**
         * The view is called before the field changes, so getState still returns the old state
         * during onStateChanged.
         */
        fun setState(state: State) {
            view.onStateChanged(state)
            this.state = state
        }

        fun getDisposables(): CompositeDisposable {
            return disposables
        }

        override fun loadNext(offset: Int, helper: ListPaginator?): Observable<List<Artist>> {
            // In CONTENT mode the offset and helper are ignored, and the model gives the next
            // recommendation page.
            return if (state == State.CONTENT) {
                model.loadMoreRecommendations()
            } else {
                model.searchPage(query, offset)
                    .doOnNext {
                        if (helper != null) {
                            // In SEARCH mode each page also updates the paginator's counters
                            // before it is turned into a plain list.
                            applyPage(it, helper)
                        }
                    }
                    .map {
                        it.toList()
                    }
            }
        }

        override fun reload(helper: ListPaginator, isListReset: Boolean): Observable<List<Artist>> {
            // Every reload, reset or not, starts again from the first recommendations, whatever
            // the current state.
            return model.loadRecommendations()
        }

        override fun onNewData(observable: Observable<List<Artist>>?, reset: Boolean, helper: ListPaginator) {
            // A null observable does nothing; otherwise each list is shown as recommendations.
            observable?.subscribe(view::showRecommendations, ErrorHandler::errorConsumer)
        }

        fun handleBack() {
            // Back leaves search first, and only a second back in CONTENT closes the screen.
            if (state == State.SEARCH) {
                setState(State.CONTENT)
            } else {
                view.closeScreen()
            }
        }

        private fun applyPage(page: VKList<Artist>, helper: ListPaginator) {
            helper.updateTotalCount(page.totalCount())
            // More pages exist only if there is a next cursor, fewer items are loaded than the
            // total, and this page is not empty. For example, a total of 50 with 40 loaded and a
            // 10-item page gives true; with 50 loaded it gives false.
            helper.updateHasMore(helper.nextFrom() != null && helper.loadedCount() < page.totalCount() && page.isNotEmpty())
        }

        fun search(query: String, helper: ListPaginator) {
            this.query = query
            // Clearing the query while in CONTENT changes nothing, but in SEARCH it returns to
            // content.
            if (query.isEmpty()) {
                if (state == State.CONTENT) {
                    return
                }

                setState(State.CONTENT)
                return
            }

            // The state is set only on the switch into search, so typing more text does not notify
            // the view again.
            if (state != State.SEARCH) {
                setState(State.SEARCH)
            }

            disposables.add(
                model.search(query)
                    .doOnNext {
                        applyPage(it, helper)
                    }
                    .map {
                        it.toList()
                    }
                    .subscribe(view::showSearchResults, ErrorHandler::errorConsumer)
            )
        }

        /**
         * The pair's first item is the similar-artists list and its second is the artist they
         * relate to, matching the view's parameter order.
         */
        fun playArtist(artist: Artist) {
            disposables.add(
                model.loadSimilarArtists(artist)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ view.showSimilarArtists(it.first, it.second) }, ErrorHandler::errorConsumer)
            )
        }
    }

}
