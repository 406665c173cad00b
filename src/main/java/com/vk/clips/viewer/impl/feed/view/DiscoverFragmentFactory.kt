/*
 * Stateless factory that asks the shared ClipsNavigation for a discover fragment, passing the
 * CLIPS_DISCOVER screen as its statistics reference.
 */
package com.vk.clips.viewer.impl.feed.view

import com.vk.core.fragments.FragmentImpl
import com.vk.stat.scheme.EventScreenRef
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import shared.ClipsNavigation

private object DiscoverFragmentFactory : () -> FragmentImpl {
    override fun invoke() = ClipsNavigation.get().createDiscoverFragment(EventScreenRef.from(MobileOfficialAppsCoreNavStat.EventScreen.CLIPS_DISCOVER))
}
