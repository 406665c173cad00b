@file:JvmName("TextViewIcons")

package xsna

import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Shows the drawable before the text (at its start), with no other compound drawables. */
fun setIcon(view: TextView, @DrawableRes icon: Int) {
    val drawable = ContextCompat.getDrawable(view.context, icon)
    view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
}
