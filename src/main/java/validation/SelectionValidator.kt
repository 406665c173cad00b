package validation

import android.content.Context
import android.widget.Toast
import com.vk.im.R
import com.vk.mediastore.MediaStoreEntry

/**
 * Whether a picker's selection may be handed on: something is picked and, with a limit, no more
 * than the limit; a selection over the limit is refused with a toast that names the limit.
 */
object SelectionValidator {
    fun canSubmit(context: Context, items: List<MediaStoreEntry>, limit: Int, limitEnabled: Boolean): Boolean {
        if (items.isEmpty()) return false
        if (limitEnabled && items.size > limit) {
            Toast.makeText(context, context.getString(R.string.media_picker_limit, limit), Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }
}
