package paddings

import android.content.Context
import com.vk.core.util.Screen
import com.vk.lists.RecyclerPaginatedView

/** Side paddings of a grid list: wider on a tablet, so the columns stay off the screen's edges. */
object GridPaddings {

    @JvmStatic
    fun update(view: RecyclerPaginatedView, context: Context) {
        val side = Screen.dp(if (Screen.isTablet(context)) 16 else 8)
        view.recyclerView.setPadding(side, view.recyclerView.paddingTop, side, view.recyclerView.paddingBottom)
        view.recyclerView.clipToPadding = false
    }
}
