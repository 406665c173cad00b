package xsna

import android.content.Context
import androidx.annotation.DimenRes

/**
 * A dimension resource of this context as whole pixels.
 */
fun Context.dimenPx(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)
