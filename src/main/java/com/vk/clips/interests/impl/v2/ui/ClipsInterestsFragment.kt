/*
 * Hosts the clips-interests picker as an MVI fragment. It builds a feature from its arguments,
 * then turns the feature's content, loading and error states into view visibility, avatar progress
 * and step animations. A ScreenStepController runs those animations through a chain of step
 * animators that share one AnimationExecutor with the adapter and item animator. Outcomes go back
 * through fragment results named by argument keys, or the fragment finishes itself when no key is
 * given. Clicks, back presses and retries become intents that are dispatched to the feature.
 */
package com.vk.clips.interests.impl.v2.ui

import android.app.Activity
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.NonBouncedAppBarLayout
import com.vk.clips.interests.impl.di.ClipsInterestsComponent
import com.vk.clips.interests.impl.v2.feature.ClipsInterestsFeature
import com.vk.clips.interests.impl.v2.feature.ClipsInterestsStateTransformer
import com.vk.clips.interests.impl.v2.ui.avatar.AvatarWithStepProgress
import com.vk.clips.interests.impl.v2.ui.button.ButtonStyle
import com.vk.clips.interests.impl.v2.ui.button.NextButton
import com.vk.clips.interests.impl.v2.ui.controllers.ScreenStepController
import com.vk.clips.interests.impl.v2.ui.recycler.ClipsInterestsRecyclerView
import com.vk.core.extensions.performHaptic
import com.vk.core.extensions.setMarginBottom
import com.vk.core.extensions.setPaddingBottom
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.util.Screen
import com.vk.dto.common.Image
import com.vk.core.extensions.setOnClickAction
import com.vk.extensions.setVisible
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.Navigator
import xsna.AdapterStepAnimator
import xsna.AnimationExecutor
import xsna.AvatarSource
import xsna.AvatarStepAnimator
import xsna.ClipsComponent
import com.vk.clips.interests.impl.R
import android.transition.TransitionInflater
import com.google.android.material.appbar.AppBarLayout
import xsna.ClipsInterestsSignal
import xsna.FragmentLayout
import xsna.CurrentUserAvatarSource
import xsna.FeatureStateStore
import xsna.GridBottomSpaceDecoration
import xsna.ImageAvatarSource
import xsna.InterestsAdapter
import xsna.InterestsItemAnimator
import xsna.NavigationBarColorProvider
import xsna.NextButtonStepAnimator
import xsna.OrientationProvider
import xsna.RecyclerStepAnimator
import xsna.RootStepAnimator
import xsna.ScreenTitle
import xsna.ScreenTitleProvider
import xsna.StateProperty
import xsna.StatusBarColorProvider
import xsna.StepAnimator
import xsna.ThemedContextWrapper
import xsna.UserBridge
import xsna.componentHolder
import xsna.findComponent
import common.findView

class ClipsInterestsFragment :
    MviImplFragment<ClipsInterestsFeature, ClipsInterestsViewState, ClipsInterestsFragmentIntent>(),
    NavigationBarColorProvider,
    StatusBarColorProvider,
    OrientationProvider,
    ScreenTitleProvider {

    /**
     * Looks up each view from the root once through default constructor arguments, and a new
     * holder is built on every onCreateContent call.
     */
    private class ViewHolder(
        val root: View,
        val coordinatorLayout: CoordinatorLayout = root.findView(R.id.coordinator_layout),
        val recyclerView: ClipsInterestsRecyclerView = root.findView(R.id.recycler),
        val backArrow: ImageView = root.findView(R.id.back_arrow),
        val appBarLayout: NonBouncedAppBarLayout = root.findView(R.id.app_bar),
        val avatar: AvatarWithStepProgress = root.findView(R.id.avatar),
        val nextButton: NextButton = root.findView(R.id.next_button),
        val container: ViewGroup = root.findView(R.id.container),
        val progressBar: ProgressBar = root.findView(R.id.progress),
        val contentLayout: ConstraintLayout = root.findView(R.id.content)
    )

    /**
     * Resolves the clips DI component for this fragment and casts it, so a component that is not a
     * ClipsInterestsComponent throws ClassCastException on first use.
     */
    private val diComponent by lazy {
        findComponent(componentHolder(this), ClipsComponent::class) as ClipsInterestsComponent
    }
    /**
     * One executor is shared by the adapter, the item animator, every step animator and the step
     * callbacks, so clearing or shutting it down affects all of them.
     */
    private val executor by lazy { AnimationExecutor() }
    /**
     * Resolved once per fragment instance from the current theme and used for both the status bar
     * and the navigation bar.
     */
    private val accentColor by lazy {
        ThemeUtils.resolveColor(
            ThemedContextWrapper(
                requireContext(),
                ThemeUtils.currentTheme()
            ),
            R.attr.accent
        )
    }
    /**
     * Pixel size used both to pick the avatar image URL and to drive AvatarStepAnimator.
     */
    private val avatarSize by lazy {
        requireActivity().resources.getDimensionPixelSize(R.dimen.clips_interests_avatar_size)
    }

    /**
     * Defaults to true when there are no arguments or the key is absent.
     */
    private val isBackArrowVisible: Boolean
        get() = arguments?.getBoolean(ARG_BACK_ARROW_VISIBLE, true) ?: true

    /**
     * Both are created in onCreateContent and cleared in onDestroyView, so they are null whenever
     * no view exists.
     */
    private var controller: ScreenStepController? = null
    private var adapter: InterestsAdapter? = null

    /**
     * Fills the argument bundle that the fragment later reads through the ARG_* keys, and always
     * opens the fragment fullscreen with the current theme.
     */
    class Builder : Navigator(ClipsInterestsFragment::class.java) {
        init {
            setFullscreen(true)
            setTheme(ThemeUtils.currentTheme())
        }

        fun setBackArrowVisible(isVisible: Boolean): Builder {
            args.putBoolean(ARG_BACK_ARROW_VISIBLE, isVisible)
            return this
        }

        fun setNextButtonStyle(style: ButtonStyle): Builder {
            // Stores the style's code, which resolveButtonStyle matches back against ButtonStyle
            // values.
            args.putInt(ARG_BUTTON_STYLE, style.code())
            return this
        }

        fun setAvatar(avatar: Image): Builder {
            args.putParcelable(ARG_AVATAR, avatar)
            return this
        }
    }

    override fun navigationBarColor(): Int = accentColor

    override fun screenTitle(): ScreenTitle = ScreenTitle.Resource(R.string.clips_interests_title)

    override fun statusBarColor(): Int = accentColor

    /**
     * Tablets get one orientation value and every other device gets the other.
     */
    override fun screenOrientation(): Int = if (Screen.isTablet(requireActivity())) {
        -1
    } else {
        1
    }

    override fun isTranslucentStatusBar(): Boolean = false

    /**
     * Always consumes the back press and leaves the decision to the feature through a Back.Pressed
     * intent.
     */
    override fun onBackPressed(): Boolean {
        sendBackEvent()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates the exit transition from resources and sets it once, when the fragment is
        // created.
        exitTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.clips_interests_exit_transition)
    }

    /**
     * Drops the adapter and controller along with the view and shuts down the shared executor.
     */
    override fun onDestroyView() {
        adapter = null
        executor.shutdown()
        controller = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Dispatched on every resume, not only the first one.
        dispatch(ClipsInterestsFragmentIntent.Resume)
    }

    override fun onBindFeature(feature: ClipsInterestsFeature) {
        // A Finish signal reports status 0, whereas the finishing steps in bindState report
        // Activity.RESULT_OK.
        feature.signals().observe(this) { signal ->
            when (signal) {
                is ClipsInterestsSignal.Finish -> dispatchResult(0)
            }
        }
        // Lets the feature cancel animations that are queued or still running.
        feature.stopAnimationEvents().observe(this) { stopRecyclerAnimations() }
    }

    override fun provideLayout(): FragmentLayout = FragmentLayout.Resource(R.layout.clips_interests_fragment)

    override fun onCreateContent(state: ClipsInterestsViewState, view: View) {
        // setupRecycler must run before setupController, because AdapterStepAnimator receives the
        // adapter field, which is still null before setupRecycler assigns it.
        ViewHolder(view).apply {
            setupRecycler(this)
            setupController(this)
            bindState(state, this)
        }
    }

    override fun createFeature(bundle: Bundle, stateStore: FeatureStateStore): ClipsInterestsFeature {
        // An avatar passed through the Builder takes priority, and the current user's avatar is
        // used only when none was given.
        val avatar: Image? = getParcelableArg(bundle, ARG_AVATAR, Image::class.java)
        val avatarSource: AvatarSource = if (avatar != null) {
            ImageAvatarSource(avatar)
        } else {
            CurrentUserAvatarSource(UserBridge.get().avatarProvider())
        }
        return ClipsInterestsFeature(
            diComponent.repository(),
            avatarSource,
            ClipsInterestsStateTransformer(InterestsItemsMapper(Screen.dpToPx(24f)))
        )
    }

    private fun <T : Parcelable> getParcelableArg(
        arg: Bundle,
        key: String,
        clazz: Class<T>
    ): T? {
        // API 33 and later use the typed getParcelable overload, and older releases use the
        // untyped one.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arg.getParcelable(ARG_AVATAR, clazz)
        } else {
            arg.getParcelable(key)
        }
    }

    private fun dispatchResult(status: Int) {
        // With a request key, the status is posted under that key, both as the result name and as
        // the bundle entry, and the fragment does not finish itself. Without a key, or without
        // arguments, super.finish() closes it.
        arguments?.getString(REQUEST_ARG_KEY)?.let { key ->
            parentFragmentManager.setFragmentResult(
                key,
                Bundle().apply { putInt(key, status) }
            )
        } ?: super.finish()
    }

    private fun sendLoadCallback() {
        // Does nothing when no load-callback key was passed, and otherwise posts
        // Activity.RESULT_OK under that key.
        arguments?.getString(LOAD_CALLBACK_ARG_KEY)?.let { key ->
            parentFragmentManager.setFragmentResult(
                key,
                Bundle().apply { putInt(key, Activity.RESULT_OK) }
            )
        }
    }

    private fun sendBackEvent() {
        dispatch(ClipsInterestsFragmentIntent.Back.Pressed)
    }

    private fun bindState(
        state: ClipsInterestsViewState,
        screenViewsHolder: ViewHolder
    ) {
        // Exactly one of the three state branches is expected to render. Each branch sets the
        // visibility of all five views, so switching states never leaves a view from a previous
        // state showing.
        renderState(state.content()) { newState ->
            screenViewsHolder.recyclerView.setVisible(true)
            screenViewsHolder.nextButton.setVisible(true)
            screenViewsHolder.container.setVisible(true)
            screenViewsHolder.progressBar.setVisible(false)
            screenViewsHolder.contentLayout.setVisible(false)
            // The callback runs per applied step. MAIN_CATEGORIES reports that loading is done,
            // and both finish steps report the result. Both go through the shared executor rather
            // than being called directly, so they are sequenced with the step animations.
            controller?.applyStep(newState.stepInfo()) { bindInfo ->
                when (bindInfo.step()) {
                    ClipsInterestsViewState.UIScreenStep.MAIN_CATEGORIES -> {
                        executor.execute {
                            sendLoadCallback()
                        }
                    }
                    ClipsInterestsViewState.UIScreenStep.FINISH_RESET_VIEW,
                    ClipsInterestsViewState.UIScreenStep.FINISH_KEEP_VIEW -> {
                        executor.execute {
                            dispatchResult(Activity.RESULT_OK)
                        }
                    }
                    else -> {
                        /* nop */
                    }
                }
            }
        }

        renderState(state.loading()) { newState ->
            screenViewsHolder.recyclerView.setVisible(false)
            screenViewsHolder.nextButton.setVisible(false)
            screenViewsHolder.container.setVisible(false)
            screenViewsHolder.contentLayout.setVisible(false)
            screenViewsHolder.progressBar.setVisible(true)
            // Loading and error states carry their own avatar, so it is bound there. In content
            // state it is driven through the step controller and adapter instead.
            bindAvatar(newState.avatar(), screenViewsHolder.avatar)
        }

        renderState(state.error()) { newState ->
            screenViewsHolder.recyclerView.setVisible(false)
            screenViewsHolder.nextButton.setVisible(false)
            screenViewsHolder.container.setVisible(false)
            screenViewsHolder.progressBar.setVisible(false)
            screenViewsHolder.contentLayout.setVisible(true)
            bindAvatar(newState.avatar(), screenViewsHolder.avatar)
        }
    }

    private fun setupController(views: ViewHolder) {
        // The animators are handed over as an ordered list that shares the same initial delay,
        // duration and executor.
        controller = ScreenStepController(
            this,
            listOf<StepAnimator>(
                AdapterStepAnimator(adapter, executor),
                RootStepAnimator(
                    INITIAL_DELAY_MS,
                    TRANSLATION_ANIMATION_DURATION,
                    views.root,
                    executor
                ),
                NextButtonStepAnimator(
                    INITIAL_DELAY_MS,
                    TRANSLATION_ANIMATION_DURATION,
                    views.nextButton,
                    executor
                ),
                AvatarStepAnimator(
                    views.avatar,
                    avatarSize,
                    executor
                ),
                RecyclerStepAnimator(
                    views.recyclerView,
                    executor
                )
            ),
            executor
        )
    }

    private fun setupRecycler(views: ViewHolder) {
        val layoutManager = GridLayoutManager(
            views.root.context,
            SPAN_COUNT
        )
        adapter = InterestsAdapter(
            { item ->
                dispatch(
                    ClipsInterestsFragmentIntent.SelectInterest(item.id())
                )
            },
            views.avatar,
            executor
        )
        views.recyclerView.layoutManager = layoutManager
        views.recyclerView.adapter = adapter

        // The dimension is the item width. For example, a 1080px screen with 300px items gives
        // (1080 - 3 * 300) / 8 = 22px of horizontal padding.
        val bottomSpace = resources.getDimensionPixelSize(R.dimen.clips_interests_item_width)
        val hPadding = (Screen.width() - SPAN_COUNT * bottomSpace) / 8
        views.recyclerView.setPadding(hPadding, Screen.dp(16), hPadding, 0)

        // The supplier reads nextButtonArea each time the decoration asks, so it follows later
        // layout changes of the button.
        views.recyclerView.addItemDecoration(
            GridBottomSpaceDecoration(SPAN_COUNT) {
                views.nextButton.nextButtonArea
            }
        )

        // The fading edge covers the button height plus 40dp. For example, a 120px-tall button on
        // a 3x density screen gives 120 + 120 = 240px.
        views.nextButton.addOnLayoutChangeListener { v, left, top, right, bottom, _, _, _, _ ->
            views.recyclerView.setFadingEdgeLength(
                    (bottom - top) + Screen.dp(40)
                )
        }

        val itemAnimator = InterestsItemAnimator(
            INITIAL_DELAY_MS,
            TRANSLATION_ANIMATION_DURATION,
            executor,
            {
                // Gives the avatar's centre in its parent's coordinates, presumably as the point
                // the item animations use.
                PointF(
                    views.avatar.x + views.avatar.width / 2,
                    views.avatar.y + views.avatar.height / 2
                )
            },
            {
                // The layout root must be a FrameLayout, or this cast throws when the animator
                // calls the supplier.
                views.root as FrameLayout
            }
        )
        views.recyclerView.itemAnimator = itemAnimator

        views.backArrow.setVisible(isBackArrowVisible)
        views.backArrow.setOnClickAction {
            sendBackEvent()
        }

        views.nextButton.buttonStyle = resolveButtonStyle()
        // Every click triggers haptic feedback, including click types that dispatch nothing.
        views.nextButton.buttonClickListener = object : NextButton.ClickListener {
            override fun onClick(view: View, type: NextButton.ClickType) {
                when (type) {
                    NextButton.ClickType.NEXT -> {
                        dispatch(ClipsInterestsFragmentIntent.Next)
                    }
                    NextButton.ClickType.SKIP -> {
                        dispatch(ClipsInterestsFragmentIntent.Skip)
                    }
                    else -> {
                        /* nop */
                    }
                }
                view.performHaptic()
            }
        }
        // Reserves room at the bottom of the coordinator for the skip button area.
        views.coordinatorLayout.setPaddingBottom(views.nextButton.skipButtonArea)

        // The retry button lives inside the error content layout.
        views.contentLayout.findView<View>(R.id.action_button).setOnClickAction {
            dispatch(ClipsInterestsFragmentIntent.Retry)
        }

        // Re-pins the pivot to the bottom centre after every layout, so the scaling below shrinks
        // the container toward its bottom edge.
        views.container.viewTreeObserver.addOnGlobalLayoutListener {
            views.container.pivotY = views.container.height.toFloat()
            views.container.pivotX = views.container.width / 2f
        }

        // Shrinks and fades the header while the app bar collapses
        views.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, i ->
            val height = appBar.height
            // For example, with a 500px app bar collapsed by 150px, alpha = 1 - 150/300 = 0.5,
            // scale = 1 - 150/750 = 0.8, and the recycler's bottom margin becomes 350px. Alpha
            // reaches 0 at 60% of the height, while scale cannot reach 0 within the bar's height.
            val absVoffset = Math.abs(i.toFloat())
            val alpha = if (absVoffset == 0f) 1f else (1f - absVoffset / (0.6f * height)).coerceAtLeast(0f)
            val scale = if (absVoffset == 0f) 1f else (1f - absVoffset / (1.5f * height)).coerceAtLeast(0f)
            views.container.scaleX = scale
            views.container.scaleY = scale
            views.container.alpha = alpha.toFloat()
            views.recyclerView.setMarginBottom((height - absVoffset).toInt())
        })
    }

    private fun bindAvatar(
        avatarState: StateProperty<ClipsInterestsViewState.Avatar>,
        avatar: AvatarWithStepProgress
    ) {
        // When the image or a URL for avatarSize is missing, the previous image stays, but
        // progress is always updated.
        renderProperty(avatarState) { viewState ->
            viewState.image()?.getSize(avatarSize)?.url?.let { avatarUrl ->
                avatar.setImage(avatarUrl)
            }
            avatar.setProgress(viewState.progress())
        }
    }

    private fun stopRecyclerAnimations() {
        // Clears work queued on the shared executor first, then cancels running item animations.
        // Nothing is cancelled on the recycler when there is no view or the animator is of another
        // type.
        executor.clear()
        (view?.findView<RecyclerView?>(R.id.recycler)?.itemAnimator as? InterestsItemAnimator)
            ?.cancelAll()
    }

    private fun resolveButtonStyle(): ButtonStyle {
        // getInt yields 0 when the key is absent, and a missing bundle yields null. Any value that
        // matches no style's code falls back to NEXT_ONLY.
        val style = arguments?.getInt(ARG_BUTTON_STYLE)

        return ButtonStyle.values().find { it.code() == style }
            ?: ButtonStyle.NEXT_ONLY
    }

    companion object {
        /**
         * Both timings are in milliseconds and are shared by the item animator and the root and
         * next-button step animators.
         */
        private const val INITIAL_DELAY_MS = 300L
        private const val TRANSLATION_ANIMATION_DURATION = 600L
        private const val SPAN_COUNT = 3

        private const val REQUEST_ARG_KEY = "REQUEST_ARG_KEY"
        private const val LOAD_CALLBACK_ARG_KEY = "LOAD_CALLBACK_ARG_KEY"
        private const val ARG_BACK_ARROW_VISIBLE = "BACK_ARROW_KEY"
        private const val ARG_BUTTON_STYLE = "NEXT_BUTTON_KEY"
        private const val ARG_AVATAR = "AVATAR_KEY"
    }
}
