package com.vk.im.ui.views.nested_recyclerview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * The scrolling content under a collapsing app bar. It is [NestedScrollingHostState.ACTIVE] while
 * its scroll has moved the bar off its expanded place, else IDLE; [Listener] hears each change.
 */
class NestedVerticalRecyclerViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class NestedScrollingHostState { ACTIVE, IDLE }

    interface Listener {
        fun onHostStateChanged(state: NestedScrollingHostState)
    }

    private var listener: Listener? = null

    var scrollableHostState: NestedScrollingHostState = NestedScrollingHostState.IDLE
        private set

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun attachAppBar(appBar: AppBarLayout) {
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            val state = if (offset == 0) NestedScrollingHostState.IDLE else NestedScrollingHostState.ACTIVE
            if (state != scrollableHostState) {
                scrollableHostState = state
                listener?.onHostStateChanged(state)
            }
        })
    }
}
