/*
 * A linear layout that inflates its own content (icon, title, subtitle and hint) and exposes those
 * views for callers to fill.
 */
package xsna

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.im.R

/** A row of facts: an icon, a title, a subtitle and a hint below them. */
class InfoItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    val icon: ImageView
    val title: TextView
    val subTitle: TextView
    val hint: TextView

    init {
        // Attaching to this puts the layout's children inside this view, so the lookups below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.info_item_view, this, true)
        icon = findViewById(R.id.info_item_icon)
        title = findViewById(R.id.info_item_title)
        subTitle = findViewById(R.id.info_item_subtitle)
        hint = findViewById(R.id.info_item_hint)
    }
}
