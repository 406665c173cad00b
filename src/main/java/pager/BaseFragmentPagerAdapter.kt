package pager

import androidx.fragment.app.FragmentStatePagerAdapter
import com.vk.core.fragments.FragmentImpl

/**
 * A pager of screens; only the current page is resumed when [resumeOnlyCurrent], the others stay
 * started.
 */
abstract class BaseFragmentPagerAdapter(fm: PagerFragmentManager, resumeOnlyCurrent: Boolean) :
    FragmentStatePagerAdapter(
        fm.fragmentManager,
        if (resumeOnlyCurrent) BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT else BEHAVIOR_SET_USER_VISIBLE_HINT
    ) {

    abstract override fun getItem(position: Int): FragmentImpl
}
