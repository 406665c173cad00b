package xsna

import com.vk.superapp.R

/** The design system's icons, as drawable resources. */
object VkIcons {
    val close: Int get() = R.drawable.ic_cancel_24
    val more: Int get() = R.drawable.vk_icon_more_vertical_24
}
