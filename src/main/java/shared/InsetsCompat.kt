package shared

import androidx.core.view.WindowInsetsCompat

/** The window insets' kinds and the consumed insets, as the views that apply them name them. */
object InsetsCompat {
    object Types {
        @JvmStatic
        fun systemBars(): Int = WindowInsetsCompat.Type.systemBars()
    }

    @JvmField
    val CONSUMED: WindowInsetsCompat = WindowInsetsCompat.CONSUMED
}
