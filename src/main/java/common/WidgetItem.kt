package common

import android.graphics.drawable.Drawable
import com.vk.dto.common.data.ApiApplication

/** A row of the services menu: an entry, a section's title, or a section's apps. */
sealed class WidgetItem(val viewType: Int) {
    class Entry(val id: Int, val title: CharSequence, val icon: Drawable?) : WidgetItem(0)

    class Title(val title: CharSequence) : WidgetItem(1)

    class Apps(val apps: List<ApiApplication>) : WidgetItem(2)
}
