package shared

import android.content.Context
import androidx.annotation.StringRes

/**
 * The context and texts the account switcher's presenter needs.
 */
class MultiAccountResourceProvider(val context: Context) {
    fun getString(@StringRes res: Int): String = context.getString(res)
}
