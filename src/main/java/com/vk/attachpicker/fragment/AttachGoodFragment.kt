/*
 * Shows a goods picker inside the shared attach-picker screen and returns the chosen good to the
 * calling activity. onCreateView inflates the screen, removes its extra header and content views,
 * and adds a GoodsPickerView wired to three listeners. Picking a Parcelable good finishes the
 * fragment with that good under the "good" extra. Opening the market app uses request code 1000,
 * and the matching result only unbinds the picker's holders. The fragment registers with an
 * ActivityPickerHost activity in onCreate and unregisters in onDestroy.
 */
package com.vk.attachpicker.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import com.vk.market.picker.GoodsPickerView
import common.ActivityPickerHost
import common.AttachPickerContract
import com.vk.navigation.FragmentBuilder
import common.MarketNavigator
import common.ResourceHelper
import common.WindowInsetsHelper

class AttachGoodFragment : BaseFragment(), AttachPickerContract {

    /**
     * Assigned in onCreateView; any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var goodsPicker: GoodsPickerView

    private val openMarketAppListener: () -> Unit = {
        MarketNavigator.instance.openMarketForResult(requireActivity(), 1000)
    }

    private val referralModalListener: (GoodsPickerView) -> Unit = { view ->
        MarketNavigator.instance.openGood(view)
    }

    private val pickListener = ::handlePick

    /**
     * Null or non-Parcelable values are ignored and the fragment stays open; otherwise the good
     * becomes the OK result.
     */
    private fun handlePick(good: Any?) {
        if (good is Parcelable) {
            val intent = Intent().putExtra("good", good)
            finishWithResult(Activity.RESULT_OK, intent)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1000 is the request code used when the market app is opened
        if (requestCode == 1000) {
            // Returning from the market app only clears the picker's bound holders; resultCode and
            // data are not read.
            goodsPicker.unbindHolders()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? ActivityPickerHost)?.registerFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.attach_picker_screen, container, false) as ViewGroup
        // The goods picker takes the place of these layout parts
        root.findViewById<View>(R.id.attach_picker_extra_header).apply {
            (parent as ViewGroup).removeView(this)
        }
        root.findViewById<View>(R.id.attach_picker_extra_content).also {
            (it.parent as ViewGroup).removeView(it)
        }
        // Set by Builder.withServices. Missing arguments or a missing key fall back to false,
        // which keeps the picker's default tab, while true selects tab index 1.
        val showServices = arguments?.getBoolean("services") ?: false
        goodsPicker = GoodsPickerView(requireActivity()).apply {
            pickListener = this@AttachGoodFragment.pickListener
            openMarketAppListener = this@AttachGoodFragment.openMarketAppListener
            // The lambda hands the picker itself to referralModalListener, which opens the good
            // through MarketNavigator.
            openReferralModalViewListener = { referralModalListener(this@apply) }
            if (showServices) selectTab(1)
        }
        root.addView(goodsPicker, CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.MATCH_PARENT
        ).apply {
            // ScrollingViewBehavior places the picker below the AppBarLayout in the
            // CoordinatorLayout and links its scrolling to the app bar.
            behavior = AppBarLayout.ScrollingViewBehavior()
        })
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as? ActivityPickerHost)?.unregisterFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.apply {
            // The toolbar from the inflated layout becomes the action bar before it is set up and
            // titled; the whole block is skipped when the host is not an AppCompatActivity.
            setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
            BaseAttachPickerFragment.setupActionBar(this)
            setTitle(R.string.market_picker_title)
        }
        WindowInsetsHelper.applyInsets(this@AttachGoodFragment, view, !ResourceHelper.isCompact)
    }

    class Builder : FragmentBuilder(AttachGoodFragment::class.java) {
        fun withServices() = apply { args.putBoolean("services", true) }
    }

    companion object
}
