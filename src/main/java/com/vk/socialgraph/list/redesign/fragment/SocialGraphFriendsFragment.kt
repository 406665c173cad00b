/*
 * Shows a searchable friend list driven by an MVI feature. onViewCreated looks up the views, wires
 * the toolbar, buttons and search box to dispatched actions, and finally dispatches Load. Render
 * states from the view model pass through bindViewModel: renderState switches view visibility, and
 * the adapter receives the list items. Side effects from the feature either refresh a dismissed
 * friend's row or show an error. The proceed button also depends on the contacts-import experiment
 * variant, and the debounced search subscription lives in disposables until onDestroy.
 */
package com.vk.socialgraph.list.redesign.fragment

import adapters.FriendsAdapter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.view.search.ModernSearchView
import com.vk.core.widget.LifecycleHandler
import com.vk.registration.funnels.TrackingElement
import com.vk.socialgraph.SocialGraphUtils
import com.vk.socialgraph.list.redesign.feature.SocialGraphFriendsAction
import com.vk.socialgraph.list.redesign.feature.SocialGraphFriendsDependencies
import com.vk.socialgraph.list.redesign.feature.SocialGraphFriendsFeature
import com.vk.socialgraph.list.redesign.feature.SocialGraphFriendsSideEffect
import com.vk.socialgraph.list.redesign.feature.SocialGraphFriendsViewModel
import com.vk.stat.sak.scheme.SchemeStatSak.EventScreen
import com.vk.toggle.Features
import errors.showError
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import items.SocialGraphFriendsItem
import java.util.concurrent.TimeUnit
import mvi.BaseMviFragment
import mviparams.FeatureParams
import shared.ViewConfig
import socialgraph.R
import themes.AppComponents
import toggles.FeatureToggles
import tracking.ScreenProvider
import tracking.TrackingProvider
import com.vk.core.extensions.addTo
import utils.applyTint
import common.findView
import views.ViewUtils.isVisible
import viewext.setOnClick
import views.ViewUtils.setVisible
import voiceinput.VoiceInputListener
import voiceinput.VoiceInputProvider

class SocialGraphFriendsFragment :
    BaseMviFragment<SocialGraphFriendsFeature, SocialGraphFriendsViewModel, SocialGraphFriendsAction>(),
    TrackingProvider,
    ScreenProvider {

    /**
     * Every lateinit view below is assigned in onViewCreated, so renderState and the click
     * handlers must not run before that method.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var errorView: TextView

    private lateinit var recyclerView: RecyclerView
    private lateinit var toolbar: Toolbar
    private lateinit var actionButton: Button
    private lateinit var loadingView: View
    private lateinit var secondaryView: View
    private lateinit var hintView: View
    private lateinit var searchView: ModernSearchView

    /**
     * Holds the search query subscription made in setupSearch and is disposed in onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * Built on first use and shared by the RecyclerView, bindViewModel and dismissRequest. The
     * first callback does nothing, and the second dispatches OpenProfile for the tapped friend.
     */
    private val adapter by lazy {
        FriendsAdapter(
            {},
            { friend ->
                dispatch(SocialGraphFriendsAction.OpenProfile(friend))
            },
        )
    }

    /**
     * Installed on the activity the first time voice search starts, so the fragment must be
     * attached at that moment or requireActivity throws.
     */
    private val lifecycleHandler by lazy { LifecycleHandler.install(requireActivity()) }

    companion object {}

    class Builder(args: Bundle) : com.vk.navigation.Navigator(SocialGraphFriendsFragment::class.java, args)

    /**
     * proceedBtn decides whether the proceed button may appear at all.
     */
    enum class ExperimentVariant(val proceedBtn: Boolean) {
        WithBtn(true),
        WithoutBtn(false)
        ;

        companion object {

            /**
             * True only when the toggle is on and the experiment value maps to a variant, so a
             * value of 2 gives false.
             */
            fun isContactsImportEnabled(): Boolean {
                val key = Features.Type.FEATURE_NOOB_NEW_CONTACTS_IMPORT
                return key.isEnabled() && variantOf(FeatureToggles.getExperiment(key)?.variant()) != null
            }

            /**
             * Returns null when there is no experiment or its value is neither 0 nor 1.
             */
            fun getVariant(): ExperimentVariant? {
                return variantOf(FeatureToggles.getExperiment(Features.Type.FEATURE_NOOB_NEW_CONTACTS_IMPORT)?.variant())
            }

            // Experiment value 0 hides the proceed button, 1 shows it; anything else is no variant.
            fun variantOf(integer: Int?): ExperimentVariant? = when (integer) {
                0 -> WithoutBtn
                1 -> WithBtn
                else -> null
            }
        }
    }

    /**
     * With tracking disabled the list is empty; otherwise it holds FRIEND_ASK with the constant
     * value "1".
     */
    override fun trackingElements(): List<Pair<TrackingElement.Registration, () -> String>> {
        return listOfNotNull(
            (TrackingElement.Registration.FRIEND_ASK to { "1" }).takeIf {
                registrationState().isTrackingEnabled()
            },
        )
    }

    /**
     * Each call builds the feature with a new dependencies object.
     */
    override fun createFeature(savedState: Bundle?, params: FeatureParams): SocialGraphFriendsFeature {
        return SocialGraphFriendsFeature(
            SocialGraphFriendsDependencies(),
        )
    }

    override fun bindViewModel(viewModel: SocialGraphFriendsViewModel, view: View) {
        // Each state first goes to renderState for visibility and then, in the when below, to the
        // adapter.
        viewModel.render().observe { render ->
            render.state().observeState { state ->
                renderState(state)

                // Failure, Skeleton and Empty leave the adapter's items unchanged, so only
                // visibility changes for them.
                when (state) {
                    is SocialGraphFriendsViewModel.Render.State.Loading -> {
                        // Clears old rows so they do not show while a new load runs.
                        adapter.clear()
                    }

                    is SocialGraphFriendsViewModel.Render.State.Content.Appended -> {
                        // Appended and Replaced both hand the adapter the state's full item list.
                        adapter.submit(state.items())
                    }

                    is SocialGraphFriendsViewModel.Render.State.Content.Replaced -> {
                        adapter.submit(state.items())
                    }

                    is SocialGraphFriendsViewModel.Render.State.Failure,
                    is SocialGraphFriendsViewModel.Render.State.Skeleton,
                    is SocialGraphFriendsViewModel.Render.State.Empty -> {
                    }
                }
            }
        }
    }

    /**
     * Each view is visible for exactly the states tested here. For example, Loading shows
     * searchView and progressBar and hides the list, skeleton, empty view and error.
     */
    private fun renderState(state: SocialGraphFriendsViewModel.Render.State) {
        setVisible(loadingView, state is SocialGraphFriendsViewModel.Render.State.Skeleton)
        setVisible(secondaryView, state is SocialGraphFriendsViewModel.Render.State.Empty)
        setVisible(recyclerView, state is SocialGraphFriendsViewModel.Render.State.Content)
        setVisible(
            searchView,
            state is SocialGraphFriendsViewModel.Render.State.Content
                    || state is SocialGraphFriendsViewModel.Render.State.Loading
                    || state is SocialGraphFriendsViewModel.Render.State.Failure,
        )
        // Reads the visibility set just above, so it must stay after the searchView line; the hint
        // ends up shown for Skeleton and Empty.
        setVisible(hintView, !isVisible(searchView))
        setVisible(progressBar, state is SocialGraphFriendsViewModel.Render.State.Loading)
        // Needs all three conditions. For example, Content with canProceed true but experiment
        // value 0 (WithoutBtn) keeps the button hidden.
        setVisible(
            actionButton,
            state !is SocialGraphFriendsViewModel.Render.State.Empty
                    && state.canProceed() && isProceedButtonVisible(ExperimentVariant.getVariant())
        )
        setVisible(errorView, state is SocialGraphFriendsViewModel.Render.State.Failure)
    }

    override fun bindFeature(feature: SocialGraphFriendsFeature) {
        // Runs the base binding first, then subscribes this fragment to the feature's side
        // effects.
        return super.bindFeature(feature).also {
            feature.sideEffects().bind(this, ::handleSideEffect)
        }
    }

    private fun handleSideEffect(effect: SocialGraphFriendsSideEffect) {
        when (effect) {
            is SocialGraphFriendsSideEffect.Dismiss -> {
                dismissRequest(effect)
            }

            is SocialGraphFriendsSideEffect.ShowError -> {
                showError(effect.error())
            }
        }
    }

    /**
     * Finds the first Friend item whose profile equals the effect's target and passes it to
     * adapter.update as both arguments; if none matches, nothing happens.
     */
    private fun dismissRequest(effect: SocialGraphFriendsSideEffect.Dismiss) {
        val dismiss = adapter.items()
            .find { it is SocialGraphFriendsItem.Friend && it.profile() == effect.target() }

        if (dismiss != null) {
            adapter.update(dismiss, dismiss)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the search subscription once the fragment itself is destroyed.
        disposables.dispose()
    }

    private fun setupSearch(): ModernSearchView {
        return searchView.apply {
            setVoiceInputAction(null) {
                // If voice input is unavailable, tapping the voice action does nothing.
                if (VoiceInputProvider.get().isAvailable(context)) {
                    VoiceInputProvider.get().start(
                        lifecycleHandler,
                        object : VoiceInputListener() {
                            override fun onResult(code: String?) {
                                // Null or empty recognition results are ignored, so the current
                                // query is kept.
                                if (code.isNullOrEmpty()) return
                                searchView.setQuery(code)
                            }
                        },
                    )
                }
            }
            setBackArrowAllowedInEditMode(false)
            applyDefaultStyle()
            applyDefaultBehavior()
            // Drops the first emitted value so only later edits dispatch. Text is trimmed, and a
            // burst of typing within 400 ms (say "a", "an", "ann") yields one QueryChanged("ann").
            // debounce emits on RxJava's computation scheduler, so observeOn brings dispatch back
            // to the main thread.
            queryChanges().skip(1)
                .map { it.text().trim().toString() }
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { query ->
                    dispatch(SocialGraphFriendsAction.QueryChanged(query))
                }
                .addTo(disposables)
        }
    }

    private fun applyStatusBarStyle() {
        SocialGraphUtils.INSTANCE.also { soGr ->
            val isLaunchFromBanner = soGr.isLightBackground(view)
            soGr.setLightStatusBar(view, isLaunchFromBanner)
            soGr.setViewLightNavigationBar(view, isLaunchFromBanner)
        }

        // Makes the status bar transparent, then tints it with the root view's colour when the
        // background is a ColorDrawable; any other background leaves it transparent.
        requireActivity().window?.let { window ->
            window.statusBarColor = Color.TRANSPARENT
            (view?.background as? ColorDrawable)?.let { drawable ->
                com.vk.core.extensions.StatusBarExtensions.setStatusBarColor(requireActivity(), drawable.color)
            }
        }
    }

    override fun eventScreen(): EventScreen {
        // Reports this screen as the contacts service screen.
        return SocialGraphUtils.INSTANCE.getServiceEventScreen(SocialGraphUtils.ServiceType.CONTACTS, true)
    }

    override fun placeholderState(): ViewConfig = ViewConfig.Layout(R.layout.social_graph_friends_fragment)

    private fun isProceedButtonVisible(variant: ExperimentVariant?): Boolean {
        return variant != null && variant.proceedBtn
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the bars match this screen whenever it returns to the
        // foreground.
        applyStatusBarStyle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All lookups must finish before the listeners, setupSearch and the first Load below use
        // these views.
        recyclerView = requireView().findView(R.id.friends_list)
        toolbar = requireView().findView(R.id.toolbar)
        actionButton = requireView().findView(R.id.proceed_button)
        loadingView = requireView().findView(R.id.loading_view)
        secondaryView = requireView().findView(R.id.secondary_view)
        hintView = requireView().findView(R.id.hint_view)
        searchView = requireView().findView(R.id.search_view)
        progressBar = requireView().findView(R.id.progress_bar)
        errorView = requireView().findView(R.id.error_view)

        toolbar.apply {
            // Back is dispatched before the activity handles the press, so the feature sees it
            // even if the screen then closes.
            setNavigationOnClickListener {
                dispatch(SocialGraphFriendsAction.Back)
                requireActivity().onBackPressed()
            }
            setTitleTextAppearance(requireContext(), R.style.SocialGraphToolbarText)
            navigationIcon?.apply {
                // Tints the navigation icon with the themed toolbar icon colour.
                applyTint(AppComponents.resolveColor(R.attr.toolbar_icon_color))
            }
        }

        recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SocialGraphFriendsFragment.adapter
        }

        actionButton.setOnClick {
            dispatch(SocialGraphFriendsAction.Proceed)
        }

        // Retry and skip live inside secondaryView, which is visible only in the Empty state.
        secondaryView.findView<View>(R.id.retry_button).setOnClick {
            dispatch(SocialGraphFriendsAction.Load)
        }

        secondaryView.findView<View>(R.id.skip_button).setOnClick {
            dispatch(SocialGraphFriendsAction.Proceed)
        }

        setupSearch()

        // The first load is dispatched last, after the adapter, listeners and search are wired up.
        dispatch(SocialGraphFriendsAction.Load)
    }
}
