package xsna

import android.content.Context
import android.view.View

/**
 * The scope a view resolves its components in: its context.
 */
class ScopeProvider(val context: Context) {
    companion object {
        @JvmStatic
        fun of(view: View): ScopeProvider = ScopeProvider(view.context)
    }
}
