/*
 * Picks the plural form by count and fills in count too.
 */
package shared

import android.content.Context

object ResourceUtils {
    fun quantityString(context: Context, plurals: Int, count: Int): String =
        context.resources.getQuantityString(plurals, count, count)
}
