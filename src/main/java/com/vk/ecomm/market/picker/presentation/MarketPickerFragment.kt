/*
 * Lets the user pick a market good and hands it back to the calling activity as a result.
 * provideLayout creates MarketPickerPresenter from the feature and goodPickedCallback, and the
 * presenter's content view becomes the fragment layout. bindViewState then binds each view state
 * through that presenter, installs the toolbar with a tinted close icon and title, applies
 * theme-dependent system bar styling and starts the presenter. Because presenter is assigned only
 * in provideLayout, the safe calls in bindViewState do nothing if it has not run yet.
 */
package com.vk.ecomm.market.picker.presentation

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.vk.core.extensions.applyOffset
import com.vk.dto.common.Good
import com.vk.mvi.androidx.MviImplFragment
import com.vk.core.ui.themes.ThemeUtils as ResourceHelper
import com.vk.core.util.ContextUtils
import xsna.FeatureParams
import xsna.FragmentLayout
import xsna.MarketPickerAction
import xsna.MarketPickerFeature
import xsna.MarketPickerPresenter
import xsna.MarketPickerReducer
import xsna.MarketPickerViewState
import xsna.R
import xsna.SystemBarsHelper
import xsna.WindowUtils

class MarketPickerFragment : MviImplFragment<MarketPickerFeature, MarketPickerViewState, MarketPickerAction>() {
    var presenter: MarketPickerPresenter? = null
    var toolbar: Toolbar? = null

    /**
     * A picked good is returned only when it is Parcelable, under the extra key "good" with
     * RESULT_OK; any other Good is ignored and the fragment stays open.
     */
    var goodPickedCallback: (Good) -> Unit = {
        if (it is Parcelable) {
            val intent = Intent().putExtra("good", it)
            finishWithResult(Activity.RESULT_OK, intent)
        }
    }

    /**
     * Runs for every delivered view state, so the toolbar lookup, support action bar, close icon
     * and title are reapplied each time, not only once.
     */
    override fun bindViewState(viewState: MarketPickerViewState, view: View) {
        presenter?.bind(viewState, view)

        val activity = activity as? AppCompatActivity
        if (activity != null) {
            toolbar = view.findViewById(R.id.toolbar)
            activity.setSupportActionBar(toolbar)
            setupActionBarIcon(activity)
            activity.setTitle(R.string.market_picker_title)
        }
        // The only difference between themes is the flag passed: false for a dark theme, true
        // otherwise.
        if (ResourceHelper.isDarkTheme()) {
            SystemBarsHelper.apply(this, view, false)
        } else {
            SystemBarsHelper.apply(this, view, true)
        }

        // start follows bind, so the presenter already holds the current view state when it
        // starts; this also repeats on every state.
        presenter?.start()
    }

    override fun createFeature(bundle: Bundle, params: FeatureParams): MarketPickerFeature {
        return MarketPickerFeature(MarketPickerReducer())
    }

    /**
     * If there is no support action bar or the drawable cannot be loaded, the home indicator, up
     * button and its description are left untouched.
     */
    fun setupActionBarIcon(activity: AppCompatActivity) {
        activity.supportActionBar?.let {
            val closeResId = R.drawable.ic_cancel_24
            val closeDrawable = ContextUtils.getDrawableCompat(activity, closeResId)
            closeDrawable?.let { drawable ->
                val closeColor = ResourceHelper.resolveColor(R.attr.icon_outline_secondary)
                // SRC_IN keeps only the icon's shape and fills it with the resolved secondary
                // outline color.
                drawable.setColorFilter(closeColor, PorterDuff.Mode.SRC_IN)
                it.setDisplayHomeAsUpEnabled(true)
                it.setHomeAsUpIndicator(drawable)
                it.setHomeActionContentDescription(R.string.close)
            }
        }
    }

    override fun provideLayout(): FragmentLayout {
        // Built here rather than at construction because it needs the feature and requireContext,
        // which is only valid once the fragment is attached.
        presenter = MarketPickerPresenter(getFeature(), requireContext(), this, goodPickedCallback)
        presenter?.apply {
            // Zero offsets go to both the presenter and its view pager.
            setOffsets(0, 0)
            getContentView()
                ?.findViewById<ViewPager>(R.id.view_pager)
                ?.applyOffset(0)
        }

        // The !! cannot fail here because presenter was assigned a non-null instance just above.
        return FragmentLayout.FromView(presenter!!.getContentView())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before any view exists, so the window bar color takes the header
        // background from the start.
        val color = ContextUtils.resolveColor(requireContext(), R.attr.header_background)
        WindowUtils.setSystemBarColor(requireActivity().window, color)
    }

    companion object
}
