/*
 * Shows a user profile inside a bottom sheet of a modal dialog, built on ProfileFragment. onCreate
 * registers the fragment with the host router, and onCreateView caches the views and installs an
 * inset listener. onViewCreated sets up the dialog window, attaches a ModalBottomSheetBehavior
 * that starts in state 5, and posts showSheetRunnable for 64 ms later. That runnable moves the
 * sheet to state 4 and installs a SheetCallback, which drives the header animation while the sheet
 * slides and closes the screen on certain settled states. finish unregisters the fragment from the
 * router, and Builder packs the arguments the fragment reads.
 */
package com.vk.profile.ui

import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import screen.Titled
import screen.Dismissible
import screen.Closeable

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.vk.core.extensions.setMarginBottom
import com.vk.core.extensions.setOnClick
import com.vk.core.ui.bottomsheet.internal.ModalBottomSheetBehavior
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.dto.profile.CatchUpBanner
import com.syvitix.android.fragments.ProfileFragment

import common.TextColors as TextStyler

import com.vk.core.util.ContextUtils as ResourceUtils
import utils.InsetUtils
import windowutils.WindowUtils

import res.R

import themes.AppComponents

import navigation.ModalFragment
import navigation.FragmentHost
import navigation.MarketArgs
import navigation.BaseBuilder

import referrer.ReferrerAware

import com.syvitix.android.data.Analytics

import colors.ColorUtils

import drawables.BackgroundUtils

import sheet.SpringConfig
import sheet.SheetDragListener

/**
 * Profile fragment shown in a modal bottom sheet ([ModalFragment])
 */
class ModalProfileFragment : ProfileFragment(), ModalFragment, Titled, Dismissible, Closeable {

    companion object {
        /**
         * Largest shift of the title, reached when the sheet covers the whole content; see
         * updateHeaderTransition.
         */
        private val titleTranslationDistance = Screen.dp(48).toFloat()
        /**
         * Subtracted from the bottom system inset when placing the background.
         */
        private val sideInset = Screen.dp(16)
    }

    private var contentContainer: ViewGroup? = null
    private var sheetContainer: ViewGroup? = null

    private var closeIcon: ImageView? = null
    private var titleView: TextView? = null
    private var headerView: View? = null
    private var dismissButton: View? = null
    private var backgroundView: View? = null

    /**
     * Stays null until showSheetRunnable has run, so setSheetState reports nothing to it before
     * then.
     */
    private var sheetCallback: SheetCallback? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    private var sheetBehavior: ModalBottomSheetBehavior<View>? = null

    /**
     * Posted in onViewCreated and removed in dismiss, so a sheet dismissed within the 64 ms delay
     * is never set up.
     */
    private val showSheetRunnable = Runnable {
        setupBottomSheet()
    }

    /**
     * While this is true, updateHeaderTransition leaves headerView alone; it starts true.
     */
    private var headerAnimationSkipped : Boolean = true
    private var headerVisible = true

    override fun onSubtitleChanged(oldSubtitle: CharSequence?, newSubtitle: CharSequence?) {
        // Do nothing
    }

    override fun setRefreshEnabled(refreshEnabled: Boolean) {
        // Ignores the argument, so pull-to-refresh stays off in the sheet.
        super.setRefreshEnabled(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_profile_vk_dynamic, container, false)
        sheetContainer = view.findViewById(R.id.bottom_sheet_container)
        backgroundView = view.findViewById(R.id.background)

        contentContainer = view.findViewById(R.id.layouts_container)
        closeIcon = view.findViewById(R.id.shutter)
        titleView = view.findViewById(R.id.title)
        headerView = view.findViewById(R.id.options_button)

        dismissButton = view.findViewById(R.id.dismiss)

        // Inset handling is bound to the inflated root, so applyWindowInsets sees the insets
        // before any child does.
        ViewCompat.setOnApplyWindowInsetsListener(view, ::applyWindowInsets)
        return view
    }

    fun setSheetState(state: Int) {
        sheetBehavior?.setState(state)
        // Calls the callback's handler directly with its third argument true, so a programmatic
        // change gets past the lastState check that gates changes the behavior reports itself.
        listController().paginatedView()?.let { swipeRefreshLayout ->
            sheetCallback?.onSheetStateChanged(swipeRefreshLayout, state, true)
        }
    }

    override val isTransparentBackground: Boolean
        get() = false

    override fun getThemeRes(): Int {
        return R.style.Theme_ModalView_Profile
    }

    override fun setTitle(title: CharSequence?) {
        titleView?.text = title
    }

    override fun getTopInset(): Int = 0

    override fun getSheetMode(): Int = 1

    override fun handleBack(animated: Boolean) {
        if (animated) {
            onBackPressed()
        } else {
            finish()
        }
    }

    override fun isSwipeCloseable() = super<ModalFragment>.isSwipeCloseable()

    override fun isDraggable() = super<ModalFragment>.isDraggable()

    override fun isSheetModal() = super<ModalFragment>.isSheetModal()

    fun close() {
        // finish only unregisters from the router; closeScreen then does the actual closing.
        finish()
        closeScreen()
    }

    override fun dismiss() {
        // Drops a pending sheet setup before unregistering, so the callback is not installed on a
        // dismissed fragment.
        mainHandler.removeCallbacks(showSheetRunnable)
        finish()
    }

    override fun finish() {
        context?.let { ResourceUtils.findActivity(it) }?.let { it as? FragmentHost }?.router()?.unregisterModal(this)
    }

    override fun onSheetHidden() {
        // Do nothing
    }

    override fun onBackPressed(): Boolean {
        // Returns true without finishing; closing happens when the callback sees state 5.
        setSheetState(5)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let { ResourceUtils.findActivity(it) }?.let { it as? FragmentHost }?.router()?.registerModal(this)
        // A restored instance closes right away, so a modal sheet is not rebuilt from saved state.
        if (savedInstanceState != null) {
            // Restored from a saved state, so close
            close()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap on the root area outside the sheet acts like back.
        view.findViewById<View>(R.id.root_container).setOnClick { onBackPressed() }

        modalDialog()?.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setOnKeyListener(::handleBackKey)
            window?.apply {
                setGravity(Gravity.BOTTOM)
                decorView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                WindowUtils.setFitsSystemWindows(this, false)
                // Sets the light navigation bar flag from the lightness of the window's navigation
                // bar colour.
                setLightStatusBar(this, ColorUtils.isLight(navigationBarColor))
            }
        }

        backgroundView?.background = BackgroundUtils.createBackground(view.context)

        sheetContainer?.let { container ->
            (container.layoutParams as? CoordinatorLayout.LayoutParams)?.let { params ->
                params.setBehavior(ModalBottomSheetBehavior<View>(SpringConfig(1.0f)).apply {
                    // The behavior is put on the layout params first, so the from(container) call
                    // below gets this instance back.
                    setRootView(view)
                })
            }
            sheetBehavior = ModalBottomSheetBehavior.from(container).apply {
                setHideable(true)
                // Starts in state 5; the delayed runnable then moves it to state 4.
                setState(5)
            }
            mainHandler.postDelayed(showSheetRunnable, 64L)
        }

        closeIcon?.setOnClick { onBackPressed() }
        dismissButton?.setOnClickListener(::onDismissClick)

        // Bundle.getString with a default returns the fallback both when the key is absent and
        // when Builder stored a null screen name.
        titleView?.text = arguments?.getString("screen_name", getString(R.string.profile_title_empty))

        listController().paginatedView()?.setSwipeRefreshEnabled(false)
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        context?.let { context ->
            backgroundView?.background = BackgroundUtils.createBackground(context)
            // Drawables and colours come from theme attributes, so they are resolved again on
            // every theme change.
            headerView?.background = AppComponents.getDrawable(R.drawable.header_background)
            closeIcon?.colorFilter = PorterDuffColorFilter(
                AppComponents.resolveColor(R.attr.icon_outline_primary),
                PorterDuff.Mode.SRC_IN
            )
            titleView?.let { TextStyler.setTextColorAttr(it, R.attr.text_primary) }
            listController().paginatedView()?.let { view ->
                AppComponents.applyTheme(view)
            }
        }
    }

    private fun handleBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_UP is handled, so one press calls handleBack once; ACTION_DOWN returns
        // false.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            handleBack(true)
            true
        } else false
    }

    private fun onDismissClick(view: View) {
        hide()
    }

    private fun applyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val bottomSystemBarHeight = InsetUtils.bottomInset(windowInsets)
        // For example, with a 16 dp inset of 32 px and a 96 px navigation bar, the bottom margin
        // becomes 64 px.
        backgroundView?.setMarginBottom(bottomSystemBarHeight - sideInset)
        // Consuming the insets means no child view receives them.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Collapses the sheet and closes the fragment once the sheet settles hidden or, when allowed, collapsed
     */
    private fun setupBottomSheet() {
        // This state change comes before the callback is installed, so the callback never sees it.
        sheetBehavior?.setState(4)
        val callback = object : SheetCallback() {
            // Holds the last state the callback recorded, so a settled state can be told apart
            // from one reached by motion.
            private var lastState = 0

            override fun onSlide(view: View, slideOffset: Float) {
                updateHeaderTransition()
            }

            override fun onStateChanged(view: View, state: Int) {
                onSheetStateChanged(view, state, false)
            }

            override fun onSheetStateChanged(view: View, state: Int, isFromButtonSlide: Boolean) {
                // States 1 and 2 are only recorded and cause no action.
                if (state == 1 || state == 2) {
                    lastState = state
                    return
                }
                // A change the behavior reports itself is acted on only if the state just before
                // it was 1 or 2. For example, 1, then 2, then 5 leads to close().
                if (!isFromButtonSlide
                    && lastState != 2
                    && lastState != 1) {
                    return
                }
                when (state) {
                    4 -> {
                        // Closes only after state 3 has switched skip-collapsed on; before that,
                        // state 4 is where the sheet rests.
                        if (sheetBehavior?.isSkipCollapsed() == true) {
                            close()
                        }
                    }
                    3 -> {
                        // Once state 3 is reached, the peek height becomes zero and skip-collapsed
                        // is turned on, so a later state 4 also closes the screen.
                        sheetBehavior?.dragListener = SheetDragListener()
                        sheetBehavior?.setPeekHeight(0)
                        sheetBehavior?.setSkipCollapsed(true)
                        // Brings the header to its fully open look without waiting for a slide
                        // event.
                        onSlide(view, 1.0f)
                    }
                    5 -> {
                        close()
                    }
                }
                lastState = state
            }
        }
        sheetCallback = callback
        sheetBehavior?.setBottomSheetCallback(callback)
    }

    private fun setLightStatusBar(window: Window?, isLight: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && window != null) {
            // Sets or clears one bit of systemUiVisibility on the decor view; this only runs on
            // API 26 and above.
            setSystemUiFlag(window.decorView, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, isLight)
        }
    }

    private fun setSystemUiFlag(view: View, flag: Int, state: Boolean) {
        var systemUiVisibility = view.systemUiVisibility
        systemUiVisibility = if (state) {
            systemUiVisibility or flag
        } else {
            // Clears only this flag and leaves the other visibility bits as they were.
            systemUiVisibility and flag.inv()
        }
        view.systemUiVisibility = systemUiVisibility
    }

    private fun updateHeaderTransition() {
        val contentContainer = contentContainer ?: return
        val sheetContainer = sheetContainer ?: return

        // Share of the content height that the sheet currently covers
        val progress = (contentContainer.bottom - sheetContainer.top).toFloat() / contentContainer.measuredHeight

        val progressMin = 0.9f
        val progressRange = 1f - progressMin

        // Roughly 0.9667: the icon effects use the upper third of the 0.9 to 1 range.
        val effectsProgress = progressRange / 3 * 2 + progressMin
        // Below that threshold the icon is reset to 60 % scale, fully transparent and invisible.
        if (progress < effectsProgress) {
            closeIcon?.scaleX = 0.6f
            closeIcon?.scaleY = 0.6f
            closeIcon?.alpha = 0.0f
            closeIcon?.visibility = View.INVISIBLE
        }

        if (progress < progressMin) {
            if (!headerAnimationSkipped) {
                headerView?.alpha = 0.0f
                headerView?.visibility = View.INVISIBLE
            }
            titleView?.translationX = 0f
        } else {
            // With a progress of 0.99, visibilityProgress is 0.9, effectsPartProgress is about
            // 0.7, the icon scale and alpha are 0.7, and the title moves 0.9 × 48 dp.
            val visibilityProgress = (progress - progressMin) / progressRange
            val effectsPartProgress = (progress - effectsProgress) / (1f - effectsProgress)

            // Below 0.6 the icon keeps its current scale, so it never shrinks under the 0.6 reset
            // size.
            if (effectsPartProgress >= 0.6f) {
                closeIcon?.scaleX = effectsPartProgress
                closeIcon?.scaleY = effectsPartProgress
            }
            closeIcon?.alpha = effectsPartProgress
            closeIcon?.visibility = if (effectsPartProgress == 0f) View.INVISIBLE else View.VISIBLE
            if (!headerAnimationSkipped) {
                headerView?.alpha = visibilityProgress
                headerView?.visibility = when {
                    visibilityProgress == 0f || !headerVisible -> View.INVISIBLE
                    else -> View.VISIBLE
                }
            }
            titleView?.translationX = titleTranslationDistance * visibilityProgress
        }
        titleView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    class Builder(userId: UserId, accessKey: String?, screenName: String?) : BaseBuilder(ModalProfileFragment::class.java), ReferrerAware {
        init {
            // The fragment reads "screen_name" for its title; the other keys go to
            // ProfileFragment.
            args.putParcelable(MarketArgs.USER_ID, userId)
            args.putString(MarketArgs.ACCESS_KEY, accessKey)
            // Stores false under OPEN_FULL for ProfileFragment to read.
            args.putBoolean(MarketArgs.OPEN_FULL, false)
            args.putString("screen_name", screenName)
            // Records an open event each time a Builder is created, whether or not the fragment is
            // then shown.
            Analytics.get().trackOpen()
        }

        override fun setReferrer(referrer: String?): Builder {
            // A null or empty referrer is skipped, so the REFERRER key stays unset.
            if (!referrer.isNullOrEmpty()) {
                args.putString(MarketArgs.REFERRER, referrer)
            }
            return this
        }

        override fun asBaseBuilder(): BaseBuilder {
            return this
        }
    }

    override fun onCatchUpBannerChanged(banner: CatchUpBanner?) {}

    internal abstract class SheetCallback : ModalBottomSheetBehavior.BottomSheetCallback() {
        /**
         * The third argument is true only when setSheetState calls this; the behavior's own
         * reports go through onStateChanged with false.
         */
        abstract fun onSheetStateChanged(bottomSheet: View, newState: Int, fromDrag: Boolean)
    }

}
