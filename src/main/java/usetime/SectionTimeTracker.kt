package usetime

import com.vk.core.fragments.BaseFragment
import com.vk.stats.AppUseTime

/** Measures the time spent in one section of the app; the section can change while it is open. */
class SectionTimeTracker(private var section: AppUseTime.Section) {
    private var resumed: BaseFragment? = null

    fun setSection(section: AppUseTime.Section) {
        if (section == this.section) return
        val fragment = resumed
        if (fragment != null) AppUseTime.onSectionClosed(this.section, fragment)
        this.section = section
        if (fragment != null) AppUseTime.onSectionOpened(section, fragment)
    }

    fun resume(fragment: BaseFragment) {
        resumed = fragment
        AppUseTime.onSectionOpened(section, fragment)
    }

    fun pause(fragment: BaseFragment) {
        resumed = null
        AppUseTime.onSectionClosed(section, fragment)
    }
}
