/*
 * Each invocation builds a fresh profile clips grid fragment for selectedProfile, with the toolbar
 * and back button shown and marked as opened from tabs. It is themed with the theme current at
 * call time, not at construction.
 */
package com.vk.clips.viewer.impl.feed.view

import com.vk.clips.viewer.impl.grid.ClipsGridFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.id.UserId
import com.vk.dto.shortvideo.ClipGridParams

private class ClipsGridFactory(private val selectedProfile: UserId) : () -> FragmentImpl {
    override fun invoke(): FragmentImpl {
        return ClipsGridFragment.Builder(ClipGridParams.OnlyId.Profile(selectedProfile))
            .showToolbar(true)
            .showBackButton(true)
            .fromTabs(true)
            .theme(com.vk.core.ui.themes.ThemeHelper.currentTheme().themeId())
            .build()
    }
}
