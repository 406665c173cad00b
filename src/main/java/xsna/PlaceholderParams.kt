package xsna

import androidx.annotation.ColorRes

/**
 * The colours of a placeholder screen: texts, background gradient and primary button.
 */
class PlaceholderParams private constructor() {
    class Builder(
        @ColorRes var titleTextColor: Int,
        @ColorRes var descriptionTextColor: Int,
        @ColorRes var bgColor: Int,
        @ColorRes var gradientEndColor: Int,
        @ColorRes var primaryButtonTextColor: Int,
        @ColorRes var primaryButtonBgTint: Int,
        @ColorRes var primaryButtonStrokeColor: Int,
    )
}
