package com.vk.navigation

import androidx.fragment.app.Fragment

/**
 * Tells which section (the root screen of a tab) a shown screen belongs to.
 */
interface SectionResolver {
    fun resolveSectionClass(fragment: Fragment): Class<out Fragment>?
}
