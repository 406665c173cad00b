package xsna

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Follows the feed's scroll: the toolbar is opaque at the top and fades out over the first card's
 * height ([onAlpha] gets 1..0); the state gives the first visible card and its offset.
 */
class FeedScrollTracker(
    private val root: View,
    private val layoutManager: LinearLayoutManager,
    private val onAlpha: (Float) -> Unit,
) : RecyclerView.OnChildAttachStateChangeListener {

    fun getState(): FeedScrollState? {
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position == RecyclerView.NO_POSITION) return null
        return FeedScrollState(position, layoutManager.findViewByPosition(position)?.top ?: 0)
    }

    fun onScrolled() {
        val position = layoutManager.findFirstVisibleItemPosition()
        val first = layoutManager.findViewByPosition(position)
        val alpha = when {
            position > 0 -> 0f
            first == null || first.height == 0 -> 1f
            else -> (1f + first.top.toFloat() / first.height).coerceIn(0f, 1f)
        }
        onAlpha(alpha)
    }

    override fun onChildViewAttachedToWindow(view: View) = onScrolled()

    override fun onChildViewDetachedFromWindow(view: View) = onScrolled()
}
