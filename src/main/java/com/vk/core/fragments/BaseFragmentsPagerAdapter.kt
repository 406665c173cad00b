package com.vk.core.fragments

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter

/**
 * A pager adapter whose pages are fragments made by [createFragment]. Each page made is kept by its
 * position; with a fragment manager the pages are added to and removed from the pager through it.
 */
abstract class BaseFragmentsPagerAdapter(private val fm: FragmentManager?) : PagerAdapter() {

    private val fragments = HashMap<Int, BaseFragment>()

    abstract fun createFragment(i: Int): BaseFragment

    /** The page made for position [i], or null while the pager has not asked for it. */
    fun getFragment(i: Int): Fragment? = fragments[i]

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = fragments.getOrPut(position) { createFragment(position) }
        if (fm != null && !fragment.isAdded) {
            fm.beginTransaction()
            fm.add(container.id, fragment, "pager:${container.id}:$position")
            fm.commit()
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        val fragment = fragments.remove(position) ?: return
        if (fm != null && fragment.isAdded) {
            fm.beginTransaction()
            fm.remove(fragment)
            fm.commit()
        }
    }

    override fun isViewFromObject(view: View, o: Any): Boolean = (o as? Fragment)?.view === view
}
