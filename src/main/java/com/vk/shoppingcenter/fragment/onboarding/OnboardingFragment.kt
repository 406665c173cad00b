package com.vk.shoppingcenter.fragment.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import commonres.CommonLayout
import dialogs.DialogBackgrounds
import navigation.Navigator
import onboardingpages.OnboardingItem
import onboardingpages.OnboardingPagerAdapter
import res.ResDrawable
import res.ResId
import res.ResLayout
import res.ResString
import screens.FixedOrientationScreen

/**
 * Hosts the onboarding pager as a full fragment. The same view can also be shown as a dialog
 * through showDialog.
 */
class OnboardingFragment : FragmentImpl(), FixedOrientationScreen {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return OnboardingFragmentCompanion.createView(inflater, container)
            .apply {
                // When the last page is passed or the view is closed, the fragment finishes.
                onFinishedListener = ::finish
            }
    }

    class OnboardingFragmentBuilder : Navigator(OnboardingFragment::class.java)

    companion object OnboardingFragmentCompanion {
        /**
         * The sizes are converted from dp once, when the companion is initialized, and are shared
         * by the dialog and WindowSizeListener.
         */
        private val dialogWidth = Screen.dp(480)
        private val dialogHeight = Screen.dp(576)

        fun getDialogHeight(): Int = dialogHeight

        fun getDialogWidth(): Int = dialogWidth

        fun createView(inflater: LayoutInflater, container: ViewGroup?): OnboardingView {
            // The returned view is the inner OnboardingView, not the inflated root. Its parent is
            // still attached to that root.
            val view = inflater.inflate(ResLayout.onboarding_fragment, container, false).findViewById<OnboardingView>(ResId.onboarding_view)

            val items = createItems()
            val adapter = OnboardingPagerAdapter(items)
            // The button text provider indexes the same list as the adapter, so both must receive
            // this exact list to stay in step.
            val textResProvider = ButtonTextResProvider(items)
            view.bindAdapter(adapter, textResProvider)
            return view
        }

        /**
         * Four pages. The order here is the display order, and each page's button text comes from
         * its own item.
         */
        fun createItems(): List<OnboardingItem> {
            return listOf(
                OnboardingItem(ResDrawable.onboarding_image_1, ResString.onboarding_title_1, ResString.onboarding_text_1, ResString.onboarding_button_1),
                OnboardingItem(ResDrawable.onboarding_image_2, ResString.onboarding_title_2, ResString.onboarding_text_2, ResString.onboarding_button_2),
                OnboardingItem(ResDrawable.onboarding_image_3, ResString.onboarding_title_3, ResString.onboarding_text_3, ResString.onboarding_button_3),
                OnboardingItem(ResDrawable.onboarding_image_4, ResString.onboarding_title_4, ResString.onboarding_text_4, ResString.onboarding_button_4))
        }

        fun showDialog(context: Context) {
            val inflater = LayoutInflater.from(context)
            // Inflated only to supply layout params for createView. It is never attached or shown
            // itself.
            val content = inflater.inflate(CommonLayout.dialog_container, null, false) as ViewGroup
            val view = createView(inflater, content)
            val dialog = AlertDialog.Builder(context)
                .setView(view)
                .b(true)
                .t().apply {
                    window?.run {
                        setBackgroundDrawable(DialogBackgrounds.create(context))
                        // The window is sized after the first layout, because the decor view's
                        // padding is known only then.
                        decorView.viewTreeObserver.addOnGlobalLayoutListener(WindowSizeListener(this))
                    }
                }
            // Assigned after the dialog exists, so finishing the flow dismisses the dialog instead
            // of a fragment.
            view.onFinishedListener = DismissDialogAction(dialog)
        }
    }
}
