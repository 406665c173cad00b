/*
 * Shows the widget settings list in a bottom sheet dialog and lets the presenter switch it between
 * loading, error and item states. The presenter is created in the constructor, before any
 * lifecycle callback runs, and it drives the view through showItems, showError and setLoading.
 * Each of these state calls fades the affected views and then calls updateSheetHeight.
 * updateSheetHeight and the sheet's layout-change callback share the fullscreen flag and
 * previousHeight to size the sheet: full height in edit mode, otherwise two thirds of the root
 * height. Tapping outside the sheet, hiding it, or tapping the close view dismisses the dialog.
 */
package com.vk.superapp.widget_settings

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.vk.api.base.ApiErrorHandler
import com.vk.core.extensions.setGone
import com.vk.core.extensions.setInvisible
import com.vk.core.extensions.setVisible
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.ui.themes.VKTheme
import com.vk.core.util.Screen
import com.vk.extensions.doOnLayoutChange
import androidx.transition.Fade
import xsna.MathUtils
import xsna.ScrollDividerHelper
import com.vk.core.ui.themes.ThemeUtils
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.core.view.ViewCompat
import xsna.WidgetAdapter
import xsna.WidgetItem
import xsna.WidgetSettingsContract

class WidgetSettingsFragment : BaseMvpFragment<WidgetSettingsMvpPresenter>(), WidgetSettingsContract,
    ThemeHelper.OnThemeChangedListener {

    /**
     * Last measured root height, so the sheet is resized only when the root height really changes;
     * reset on view destruction so the next view resizes on its first layout.
     */
    private var previousHeight: Int? = null
    /**
     * True only while the sheet is sized to full height, as set by the last updateSheetHeight
     * call.
     */
    private var fullscreen = false

    // views
    private var rootView: View? = null
    private var bottomSheetView: View? = null
    private var errorView: View? = null
    private var recyclerView: RecyclerView? = null
    private var loadingView: View? = null
    private var placeholderView: View? = null

    /**
     * Built on first access in onCreateView, with the presenter assigned in init.
     */
    private val widgetAdapter: WidgetAdapter by lazy { WidgetAdapter(presenter) }

    init {
        presenter = WidgetSettingsPresenter(this)
    }

    override fun onError(e: Throwable) {
        ApiErrorHandler.handle(e)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated instance closes itself instead of restoring the dialog.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : AppCompatDialog(requireContext(), R.style.widget_settings_dialog) {
            /**
             * The fragment gets the back press first, and the default dialog handling runs only
             * when onBackPressed returns false.
             */
            override fun onBackPressed() {
                if (!this@WidgetSettingsFragment.onBackPressed()) {
                    super.onBackPressed()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.widget_settings, container, false).also {
            rootView = it
        }
        // Dismiss on outer click
        view.setOnClickListener {
            dismissAllowingStateLoss()
        }

        bottomSheetView = view.findViewById<ViewGroup>(R.id.bottom_sheet).apply {
            val bsb = BottomSheetBehavior.from(this).apply {
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {

                        applyAlpha( slideOffset)
                    }

                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismissAllowingStateLoss()
                        }
                    }
                })

                state = BottomSheetBehavior.STATE_COLLAPSED
            }

            // Calling updateSheetHeight requests layout, which fires this callback again; the
            // previousHeight check stops that from looping. Peek height is two thirds of the root
            // when fullscreen, otherwise the sheet's own measured height.
            doOnLayoutChange {
                rootView?.let {
                    val height = it.measuredHeight

                    val expandHeight = if (fullscreen) scaleHeightBy(height) else measuredHeight
                    bsb.peekHeight = expandHeight

                    if (previousHeight != height) {
                        previousHeight = height
                        updateSheetHeight(fullscreen)
                    }
                }
            }
        }

        // The errorView field holds the view with id close, which dismisses the dialog and is
        // faded in by applyAlpha.
        val errorView = view.findViewById<View>(R.id.close).apply {
            setOnClickListener {
                dismiss()
            }
        }

        this.errorView = errorView

        val headerView = view.findViewById<View>(R.id.header)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = widgetAdapter

            ScrollDividerHelper.attach(this, headerView, Screen.dp(4))
        }

        this.recyclerView = recyclerView
        loadingView = view.findViewById(R.id.loading)
        placeholderView = view.findViewById(R.id.placeholder)

        view.findViewById<View>(R.id.edit_button).setOnClickListener {
            presenter?.toggleEditMode()
        }

        // Paired with removeThemeListener in onDestroyView.
        ThemeHelper.addThemeListener(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        rootView = null
        bottomSheetView = null
        errorView = null
        recyclerView = null
        loadingView = null
        placeholderView = null
        // Clearing the views stops the fragment from holding an old view hierarchy after
        // destruction.
        previousHeight = null

        ThemeHelper.removeThemeListener(this)
    }

    override fun showError(e: Throwable) {
        animateVisibility(errorView, recyclerView, placeholderView)
        // Invisible rather than gone, so the list keeps its space while the placeholder shows.
        recyclerView?.setInvisible()
        placeholderView?.setVisible()
        updateSheetHeight(false)
    }

    override fun showItems(
        items: List<WidgetItem>,
        editMode: Boolean
    ) {
        animateVisibility(recyclerView, placeholderView)
        recyclerView?.setVisible()
        placeholderView?.setGone()
        widgetAdapter.setItems(items)
        // Edit mode requests the full-height sheet, and normal mode requests the two-thirds sheet.
        updateSheetHeight(editMode)
    }

    override fun setLoading(loading: Boolean) {
        if (loading) {
            animateVisibility(loadingView, placeholderView)
            loadingView?.setVisible()
            placeholderView?.setGone()
        } else {
            animateVisibility(loadingView)
            loadingView?.setGone()
        }
    }

    override fun onThemeChanged(theme: VKTheme) {
        // Colours are resolved from the current theme, so the background, list rows and window are
        // each refreshed here.
        bottomSheetView?.background = context?.let {
            ThemeUtils.resolveDrawable(it, R.attr.sheet_background)
        }
        recyclerView?.adapter?.notifyDataSetChanged()
        dialog?.window?.let {
            ThemeHelper.applyThemeToWindow(it)
        }
    }

    /**
     * Scale sheet expand state height.
     *
     * @param height The initial height.
     * @return Scaled height.
     */
    private fun scaleHeightBy(height: Int): Int {
        // Worked example: a 1800 px root gives 1800 * 0.6666667 = 1200 px.
        val scale = 0.6666667f // the initial height should be 2/3 of full screen height
        return (height * scale).toInt()
    }

    /**
     * Calculate sheet state height for states: expand, partially open, error.
     *
     * @param fullscreen true — expand state; false — partially open
     */
    private fun updateSheetHeight(fullscreen: Boolean) {
        // The sheet stays where it is only when it was already fullscreen and stays fullscreen;
        // every other call collapses it first.
        val expand = fullscreen && this.fullscreen
        this.fullscreen = fullscreen

        if (!expand) {
            bottomSheetView?.let {
                BottomSheetBehavior
                    .from(it)
                    ?.apply {
                        state = BottomSheetBehavior.STATE_COLLAPSED
                    }
            }
        }

        // Height is read from the measured root. Before the first layout that value is not ready,
        // so a one-shot listener waits for the next layout and then removes itself.
        rootView?.let { rv ->
            if (ViewCompat.isLaidOut(rv)) {
                rootView?.let {
                    val height = it.measuredHeight
                    bottomSheetView?.apply {
                        layoutParams = layoutParams?.apply {
                            // Reads the field, not the parameter, though both are equal by now.
                            this.height = if (this@WidgetSettingsFragment.fullscreen) {
                                ViewGroup.LayoutParams.MATCH_PARENT
                            } else {
                                scaleHeightBy(height)
                            }
                        }

                        requestLayout()
                    }
                }
            } else {
                rv.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        rv.removeOnLayoutChangeListener(this)
                        rootView?.let {
                            val height = it.measuredHeight
                            bottomSheetView?.apply {
                                layoutParams = layoutParams?.apply {
                                    this.height = if (this@WidgetSettingsFragment.fullscreen) {
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                    } else {
                                        scaleHeightBy(height)
                                    }
                                }

                                requestLayout()
                            }
                        }
                    }
                })
            }
        }
    }

    private fun animateVisibility(vararg views: View?) {
        // Returns without animating when the fragment has no view.
        val transitionParent = view as? ViewGroup ?: return
        val t: Transition = Fade().apply {
            setDuration(150L)
            for (view in views) {
                view?.let { addTarget(it) }
            }
        }
        // Must run before the visibility changes, because it captures the current state and fades
        // only the listed targets over 150 ms.
        TransitionManager.beginDelayedTransition(transitionParent, t)
    }

    private fun applyAlpha(alpha: Float) {
        val errorView = errorView ?: return
        val startAlpha = 0.9f

        // Slide offsets between collapsed (0) and expanded (1) below 0.9 hide the close view
        // entirely.
        if (alpha < startAlpha) {
            errorView.setInvisible()
        } else {
            errorView.setVisible()
            // The last tenth of the slide is mapped to 0..1. For example, an offset of 0.95 gives
            // (0.95 - 0.9) / 0.1 = 0.5 for alpha and scale.
            val scale = MathUtils.clamp((alpha - startAlpha) / (1 - startAlpha), 0.0f, 1.0f)
            errorView.apply {
                this.alpha = scale
                scaleX = scale
                scaleY = scale
            }
        }
    }

    companion object {

        fun show(context: Context) {
            // Any other context is ignored and nothing is shown.
            if (context is FragmentActivity) {
                WidgetSettingsFragment()
                    .show(context.supportFragmentManager, "_WidgetSettingsFragment")
            }
        }
    }
}
