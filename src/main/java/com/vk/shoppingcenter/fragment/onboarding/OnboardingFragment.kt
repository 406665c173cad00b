/*
 * Shows a four-page onboarding flow either as a full fragment or inside an AlertDialog, and the
 * companion builds the same OnboardingView for both. createView wires one item list into both the
 * pager adapter and the button text provider. The host then sets onFinishedListener, so the
 * fragment finishes itself and the dialog dismisses itself. The dialog's size comes from fixed dp
 * values that WindowSizeListener applies after the first layout.
 */
package com.vk.shoppingcenter.fragment.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.im.R
import dialogs.DialogBackgrounds
import com.vk.navigation.Navigator
import onboardingpages.OnboardingItem
import onboardingpages.OnboardingPagerAdapter
import screens.FixedOrientationScreen

class OnboardingFragment : FragmentImpl(), FixedOrientationScreen {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return OnboardingFragmentCompanion.createView(inflater, container)
            .apply {
                onFinishedListener = ::finish
            }
    }

    class OnboardingFragmentBuilder : Navigator(OnboardingFragment::class.java)

    companion object OnboardingFragmentCompanion {
        /**
         * Converted to pixels once, when the companion is first initialized.
         */
        private val dialogWidth = Screen.dp(480)
        private val dialogHeight = Screen.dp(576)

        fun getDialogHeight(): Int = dialogHeight

        fun getDialogWidth(): Int = dialogWidth

        fun createView(inflater: LayoutInflater, container: ViewGroup?): OnboardingView {
            // The returned view is the OnboardingView, found by its id: the layout's root is that view
            // itself, so it has no parent and can be handed to the fragment or the dialog.
            val view = inflater.inflate(R.layout.onboarding_fragment, container, false).findViewById<OnboardingView>(R.id.onboarding_view)

            // The same list feeds the adapter and the text provider, so each page index and its
            // button label index match.
            val items = createItems()
            val adapter = OnboardingPagerAdapter(items)
            val textResProvider = ButtonTextResProvider(items)
            view.bindAdapter(adapter, textResProvider)
            return view
        }

        fun createItems(): List<OnboardingItem> {
            return listOf(
                OnboardingItem(R.drawable.onboarding_image_1, R.string.onboarding_title_1, R.string.onboarding_text_1, R.string.onboarding_button_1),
                OnboardingItem(R.drawable.onboarding_image_2, R.string.onboarding_title_2, R.string.onboarding_text_2, R.string.onboarding_button_2),
                OnboardingItem(R.drawable.onboarding_image_3, R.string.onboarding_title_3, R.string.onboarding_text_3, R.string.onboarding_button_3),
                OnboardingItem(R.drawable.onboarding_image_4, R.string.onboarding_title_4, R.string.onboarding_text_4, R.string.onboarding_button_4))
        }

        fun showDialog(context: Context) {
            val inflater = LayoutInflater.from(context)
            // This container only supplies the parent for inflating layout params, and the created
            // view is not attached to it.
            val content = inflater.inflate(R.layout.dialog_container, null, false) as ViewGroup
            val view = createView(inflater, content)
            val dialog = AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(true)
                .show().apply {
                    window?.run {
                        setBackgroundDrawable(DialogBackgrounds.create(context))
                        // Resizes the window after its first layout pass, when the decor view has
                        // real dimensions.
                        decorView.viewTreeObserver.addOnGlobalLayoutListener(WindowSizeListener(this))
                    }
                }
            // Set after show, because the action needs the dialog instance that show returns.
            view.onFinishedListener = DismissDialogAction(dialog)
        }
    }
}
