/*
 * Fragment subclass holding two nullable slots, a ViewPager2 and the FragmentStateAdapter that
 * supplies its pages; both start as null.
 */
package ru.ok.android.externcalls.sdk.stat.view.fullsize

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

internal class StatRendererFullsizeRootFragment : Fragment() {

    private var adapter: FragmentStateAdapter? = null
    private var viewPager: ViewPager2? = null
}
