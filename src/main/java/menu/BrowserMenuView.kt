package menu

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.im.R

/** The menu of a mini app's screen: a column of actions in its content. */
class BrowserMenuView(context: Context) : LinearLayout(context) {
    private val content = LinearLayout(context).apply {
        id = R.id.menu_content
        orientation = VERTICAL
    }

    /** Runs when an action was picked, after the action itself. */
    var onPicked: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(content, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun addItem(title: Int, action: () -> Unit) {
        val item = TextView(context).apply {
            setText(title)
            setPadding(Screen.dp(16), Screen.dp(14), Screen.dp(16), Screen.dp(14))
            setOnClickListener {
                action()
                onPicked?.invoke()
            }
        }
        content.addView(item, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
