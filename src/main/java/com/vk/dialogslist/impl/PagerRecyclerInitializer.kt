package com.vk.dialogslist.impl

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Finds the list inside the nearest ViewPager2 that holds [view], or null outside of a pager.
 */
internal class PagerRecyclerInitializer(private val view: View) : () -> RecyclerView? {

    override fun invoke(): RecyclerView? {
        var parent = view.parent
        while (parent != null) {
            if (parent is ViewPager2) {
                return (0 until parent.childCount).map { parent.getChildAt(it) }.filterIsInstance<RecyclerView>().firstOrNull()
            }
            parent = parent.parent
        }
        return null
    }
}
