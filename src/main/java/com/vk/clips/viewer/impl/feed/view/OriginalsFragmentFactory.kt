/*
 * Stateless factory that obtains an originals fragment from ClipsNavigation on each call, passing
 * the CLIPS_ORIGINALS screen as its statistics reference.
 */
package com.vk.clips.viewer.impl.feed.view

import com.vk.core.fragments.FragmentImpl
import com.vk.stat.scheme.EventScreenRef
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import shared.ClipsNavigation

internal object OriginalsFragmentFactory : () -> FragmentImpl {
    override fun invoke() = ClipsNavigation.get().createOriginalsFragment(EventScreenRef.from(MobileOfficialAppsCoreNavStat.EventScreen.CLIPS_ORIGINALS))
}
