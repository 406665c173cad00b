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
import xsna.AttrIds
import xsna.CommonStrings
import xsna.ContextUtils
import xsna.DrawableIds
import xsna.FeatureParams
import xsna.FragmentContent
import xsna.MarketPickerAction
import xsna.MarketPickerFeature
import xsna.MarketPickerPresenter
import xsna.MarketPickerReducer
import xsna.MarketPickerViewState
import xsna.MarketStrings
import xsna.ResourceHelper
import xsna.SystemBarsHelper
import xsna.ViewIds
import xsna.WindowUtils

class MarketPickerFragment : MviImplFragment<MarketPickerFeature, MarketPickerViewState, MarketPickerAction>() {
    var presenter: MarketPickerPresenter? = null
    var toolbar: Toolbar? = null

    /**
     * Only goods that are Parcelable are returned, under the "good" extra; for any other good
     * nothing happens and the picker stays open.
     */
    var goodPickedCallback: (Good) -> Unit = {
        if (it is Parcelable) {
            val intent = Intent().putExtra("good", it)
            finishWithResult(Activity.RESULT_OK, intent)
        }
    }

    override fun onViewStateReady(viewState: MarketPickerViewState, view: View) {
        presenter?.bind(viewState, view)

        val activity = activity as? AppCompatActivity
        if (activity != null) {
            toolbar = view.findViewById(ViewIds.toolbar)
            activity.setSupportActionBar(toolbar)
            setupActionBarIcon(activity)
            activity.setTitle(MarketStrings.pickerTitle)
        }
        // The last argument of SystemBarsHelper.apply follows the theme: false for a dark theme,
        // true otherwise.
        if (ResourceHelper.isDarkTheme()) {
            SystemBarsHelper.apply(this, view, false)
        } else {
            SystemBarsHelper.apply(this, view, true)
        }

        // Started last, after the view state is bound and the action bar is set up.
        presenter?.start()
    }

    override fun createViewModel(bundle: Bundle?, params: FeatureParams): MarketPickerFeature {
        return MarketPickerFeature(MarketPickerReducer())
    }

    /**
     * If there is no support action bar or the drawable can't be loaded, the home button is left
     * as it was.
     */
    fun setupActionBarIcon(activity: AppCompatActivity) {
        activity.supportActionBar?.let {
            val closeResId = DrawableIds.icClose
            val closeDrawable = ContextUtils.getDrawableCompat(activity, closeResId)
            closeDrawable?.let { drawable ->
                val closeColor = ResourceHelper.resolveColor(AttrIds.iconColor)
                // SRC_IN keeps the icon's shape but paints it fully in the theme's icon color.
                drawable.setColorFilter(closeColor, PorterDuff.Mode.SRC_IN)
                it.setHomeAsUpEnabled(true)
                it.setHomeAsUpIcon(drawable)
                it.setHomeAsUpDescription(CommonStrings.close)
            }
        }
    }

    override fun createContent(): FragmentContent {
        // The presenter only exists from here on, which is why the other methods reach it through
        // safe calls.
        presenter = MarketPickerPresenter(getFeature(), requireContext(), this, goodPickedCallback)
        presenter?.apply {
            setOffsets(0, 0)
            getContentView()
                ?.findViewById<ViewPager>(ViewIds.viewPager)
                ?.applyOffset(0)
        }

        // Not null here, since it was assigned just above.
        return FragmentContent.FromView(presenter!!.getContentView())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system bar color is set in onCreate, before any view is created.
        val color = ContextUtils.resolveAttrColor(requireContext(), AttrIds.systemBarColor)
        WindowUtils.setSystemBarColor(requireActivity().window, color)
    }

    companion object
}
