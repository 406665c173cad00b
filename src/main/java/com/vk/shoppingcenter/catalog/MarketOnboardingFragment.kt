/*
 * A fixed-orientation onboarding screen that inflates the market onboarding layout and finishes
 * itself when its back or close control is tapped, since both handlers do the same thing.
 */
package com.vk.shoppingcenter.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.fragments.FragmentImpl
import com.vk.im.R
import com.vk.navigation.Navigator
import screens.FixedOrientationScreen
import screens.OnboardingScreen

class MarketOnboardingFragment : FragmentImpl(), FixedOrientationScreen, OnboardingScreen {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.market_onboarding_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.market_onboarding_back).run {
            setOnClickListener(::onBackClick)
            // Alpha runs on a 0 to 255 scale, so 30 leaves the back control's background faint.
            background.alpha = 30
        }
        view.findViewById<View>(R.id.market_onboarding_close).setOnClickListener(::onCloseClick)
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    private fun onBackClick(v: View) {
        finish()
    }

    override fun getScreenOrientation() = 1

    /**
     * Navigator builder bound to this fragment class, used to open the screen.
     */
    class MarketOnboardingFragmentBuilder : Navigator(MarketOnboardingFragment::class.java)
}
