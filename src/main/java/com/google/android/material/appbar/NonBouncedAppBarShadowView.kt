package com.google.android.material.appbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** The shadow under an app bar: shown while the list of the page it is attached to is scrolled off its top. */
class NonBouncedAppBarShadowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private var list: RecyclerView? = null
    private val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = update()
    }

    /** Follows the first list inside [view]. */
    fun attachTo(view: View) {
        list?.removeOnScrollListener(listener)
        list = findList(view)?.also { it.addOnScrollListener(listener) }
        update()
    }

    private fun update() {
        visibility = if (list?.canScrollVertically(-1) == true) VISIBLE else INVISIBLE
    }

    private fun findList(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        return null
    }
}
