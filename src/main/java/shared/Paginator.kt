package shared

import androidx.recyclerview.widget.RecyclerView

/**
 * Runs or stops the paging of a list: while stopped, scrolling the list asks for no next page; it
 * runs again once the list is attached anew.
 */
class Paginator private constructor(private val recyclerView: RecyclerView) {

    fun stop() {
        recyclerView.setTag(TAG_KEY, true)
    }

    class Builder {
        fun attachTo(recyclerView: RecyclerView): Paginator {
            recyclerView.setTag(TAG_KEY, false)
            return Paginator(recyclerView)
        }
    }

    companion object {
        private val TAG_KEY = com.vk.im.R.id.market_album_paginator_stopped

        fun isStopped(recyclerView: RecyclerView): Boolean = recyclerView.getTag(TAG_KEY) == true
    }
}
