package xsna

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/**
 * Puts [spacingDp] of space on each side of every carousel item; the carousel's adapter takes the
 * same space off its placeholders, so that the items still center on the screen.
 */
class CarouselItemDecoration(private val spacingDp: Int) : RecyclerView.ItemDecoration() {

    fun spacingPx(): Int = Screen.dp(spacingDp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = spacingPx()
        outRect.set(space, 0, space, 0)
    }
}
