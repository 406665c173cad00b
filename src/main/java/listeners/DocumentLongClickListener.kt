package listeners

import com.vk.api.base.Document

/** Long taps on the rows of a documents list; true when the tap was handled. */
interface DocumentLongClickListener {
    fun onDocumentLongClick(document: Document?): Boolean
}
