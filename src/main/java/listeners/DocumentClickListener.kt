package listeners

import com.vk.api.base.Document

/** Taps on the rows of a documents list. */
interface DocumentClickListener {
    fun onDocumentClick(document: Document?)

    /** The document at [pos] changed (e.g. it was renamed) and its row was bound again. */
    fun onDocumentUpdated(document: Document?, pos: Int)
}
