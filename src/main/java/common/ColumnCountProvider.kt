package common

import android.content.Context

/** Tells how many columns a grid shows in the given context. */
interface ColumnCountProvider {
    fun getColumnCount(context: Context): Int
}
