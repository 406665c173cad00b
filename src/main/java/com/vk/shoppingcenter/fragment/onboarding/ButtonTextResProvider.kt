/*
 * Returns the button label string resource of the onboarding item at the given pager position.
 */
package com.vk.shoppingcenter.fragment.onboarding

import onboardingpages.OnboardingItem

internal class ButtonTextResProvider(private val items: List<OnboardingItem>) :
    (Int) -> Int {
    override fun invoke(position: Int): Int {
        return items[position].buttonTextRes
    }
}
