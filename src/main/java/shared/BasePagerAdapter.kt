package shared

import androidx.viewpager.widget.PagerAdapter

/** A pager adapter whose pages are views that are already made. */
abstract class BasePagerAdapter : PagerAdapter()
