/*
 * Shows the caller ID onboarding screen. onCreateView inflates the layout, binds the lateinit
 * views, formats the subtitle and appends two info rows to the items container. onViewCreated then
 * wires the clicks: tapping the title starts the caller ID launcher through the app router, and
 * the toolbar's navigation button goes back. This order matters, because the listeners set in
 * onViewCreated use views assigned in onCreateView.
 */
package com.vk.callerid.impl.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.vk.callerid.impl.R
import com.vk.core.extensions.setOnClick
import com.vk.core.fragments.BaseFragment
import com.vk.navigation.FragmentBuilder
import xsna.AppRouter
import xsna.InfoItemView
import xsna.ResourceHelper
import xsna.ScreenTypeProvider

class CallerIdOnboardingFragment : BaseFragment(), ScreenTypeProvider {

    /**
     * These views are assigned only in onCreateView; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var toolbar: Toolbar
    lateinit var itemsContainer: LinearLayout

    override fun getNavigationStyle() = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_caller_id_onboarding, container, false)
        titleView = view.findViewById(R.id.caller_id_onboarding_title)
        subtitleView = view.findViewById(R.id.caller_id_onboarding_subtitle)
        toolbar = view.findViewById(R.id.caller_id_onboarding_toolbar)
        itemsContainer = view.findViewById(R.id.caller_id_onboarding_items_container)

        val context = requireContext()
        // The secondary text color from ResourceHelper is passed as a format argument of the
        // subtitle string.
        subtitleView.text = context.getString(R.string.caller_id_onboarding_subtitle, ResourceHelper.textColorSecondaryColor())

        // Rows are appended in order, so this row appears above the warning row.
        InfoItemView(requireContext()).apply {
            title.text = getString(R.string.caller_id_onboarding_item_1_title)
            subTitle.text = getString(R.string.caller_id_onboarding_item_1_subtitle)
            icon.setImageResource(R.drawable.ic_not_vulnerable_outline_24)
            itemsContainer.addView(this)
        }

        InfoItemView(requireContext()).apply {
            title.text = getString(R.string.caller_id_onboarding_item_2_title)
            subTitle.text = getString(R.string.caller_id_onboarding_item_2_subtitle)
            icon.setImageResource(R.drawable.ic_warning_outline_24)
            itemsContainer.addView(this)
        }

        // Called after both rows are added, so it receives the finished view tree.
        ResourceHelper.processViewUpdates(view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity is captured once here and reused by both click handlers.
        val activity = requireActivity()
        titleView.setOnClick { AppRouter.get().callerIdBridge().launcher().launch(activity) }
        toolbar.setNavigationOnClickListener { activity.onBackPressed() }
    }

    /**
     * Builder used to open this fragment by its class.
     */
    class CallerIdOnboardingScreen : FragmentBuilder(CallerIdOnboardingFragment::class.java) {
        override fun isStandalone() = true
    }
}
