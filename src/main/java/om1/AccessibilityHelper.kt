/*
 * Exposes each LinkSpan in the view's visible text to accessibility services as a virtual node. A
 * node's id is the link's index after sorting the links by their start in the text. links() is
 * rebuilt on every call, so an id stays meaningful only while the text is unchanged. Touches map
 * to a character offset and then to a link, and a click action runs that span's onClick.
 */
package om1

import android.graphics.Rect
import android.os.Bundle
import android.text.Spanned
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import com.vk.newsfeed.impl.views.StreamlinedTextView
import qa0.LinkSpan

/** Tells accessibility services the view's text and lets them reach each of its links. */
class AccessibilityHelper(private val view: StreamlinedTextView) : ExploreByTouchHelper(view) {

    private fun links(): List<LinkSpan> {
        val text = view.visibleText as? Spanned ?: return emptyList()
        return text.getSpans(0, text.length, LinkSpan::class.java).sortedBy { text.getSpanStart(it) }
    }

    /**
     * The host view must pass its hover events here, or explore-by-touch never reaches the links.
     */
    fun onHoverEvent(event: android.view.MotionEvent): Boolean = dispatchHoverEvent(event)

    override fun getVirtualViewAt(x: Float, y: Float): Int {
        val layout = view.layout ?: return INVALID_ID
        val text = view.visibleText as? Spanned ?: return INVALID_ID
        // The touch point is moved into the layout's coordinates by removing the top and left
        // padding.
        val line = layout.getLineForVertical((y - view.getTotalPaddingTop()).toInt())
        val offset = layout.getOffsetForHorizontal(line, x - view.paddingLeft)
        // Both range ends are inclusive, and the first link in text order wins. For a link
        // spanning 5 to 10, offset 10 still matches it.
        return links().indexOfFirst { offset in text.getSpanStart(it)..text.getSpanEnd(it) }.takeIf { it >= 0 } ?: INVALID_ID
    }

    override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>) {
        links().indices.forEach { virtualViewIds.add(it) }
    }

    override fun onPopulateNodeForVirtualView(virtualViewId: Int, node: AccessibilityNodeInfoCompat) {
        val span = links().getOrNull(virtualViewId)
        val text = view.visibleText as? Spanned
        val layout = view.layout
        val bounds = Rect()
        // If the link is gone or the view has no layout, the node gets empty text and an empty
        // Rect.
        if (span != null && text != null && layout != null) {
            node.text = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))
            // The bounds cover the whole line where the link starts, not only the link's width.
            view.getLineBoundsWithOffset(layout.getLineForOffset(text.getSpanStart(span)), bounds)
        } else {
            node.text = ""
        }
        node.setBoundsInParent(bounds)
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK)
    }

    override fun onPopulateNodeForHost(node: AccessibilityNodeInfoCompat) {
        node.text = view.accessibilityText
    }

    override fun onPerformActionForVirtualView(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        if (action != AccessibilityNodeInfoCompat.ACTION_CLICK) return false
        val span = links().getOrNull(virtualViewId) ?: return false
        span.onClick(null, view)
        return true
    }
}
