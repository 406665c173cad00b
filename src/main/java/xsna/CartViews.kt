package xsna

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.vk.dto.common.id.UserId

/**
 * The view with the given id below this one, of the type the caller expects; throws when there
 * is none.
 */
fun <T : View> View.viewById(id: Int): T =
    findViewById<T>(id) ?: throw IllegalStateException("No view with id ${resources.getResourceName(id)}")

/**
 * Runs the action on each tap of the toolbar's navigation (back) button.
 */
fun Toolbar.onNavigationClick(action: (View) -> Unit) {
    setNavigationOnClickListener { action(it) }
}

/**
 * The id's value, or null for the empty id (0).
 */
fun UserId.toNullableId(): Long? = value.takeIf { it != 0L }
