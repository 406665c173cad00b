package xsna

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.common.Attachment

/** A holder of one attachment's view, as a row of attachments shows it. */
abstract class AttachmentHolder<T : Attachment>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var attachment: T? = null
        private set

    fun bind(attachment: T) {
        this.attachment = attachment
        onBind(attachment)
    }

    protected abstract fun onBind(attachment: T)
}
