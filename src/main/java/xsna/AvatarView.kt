package xsna

import android.view.View
import com.vk.avatar.api.border.AvatarBorderType

/**
 * A comment's avatar as its holder uses it: the view to place, and whether to draw the
 * community or story border of the given type around it.
 */
interface AvatarView {
    fun setBorder(visible: Boolean, type: AvatarBorderType?)

    fun getView(): View

    /** Shows the photo at [url]. */
    fun load(url: String?)
}
