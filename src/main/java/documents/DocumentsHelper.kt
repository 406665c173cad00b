package documents

import android.content.Intent
import androidx.fragment.app.Fragment
import com.syvitix.android.api.DocsGetTypesResult
import com.syvitix.android.api.execute.DocsGetTypes
import com.vk.api.base.Document
import com.vk.core.common.VkPaginationList
import com.vk.pending.PendingDocumentAttachment
import docs.DocsHelper

/** The documents picker's work with document types and with the files the user picks to upload. */
object DocumentsHelper {
    const val REQUEST_GALLERY = 102

    /**
     * One list a type of the result, in its order (the "all" one first): "all" is the result's
     * first page; another type holds the documents of that type from it, more following while
     * fewer than its count are there.
     */
    fun groupByType(result: DocsGetTypesResult): List<Pair<VkPaginationList<Document>, DocsGetTypes.Type>> =
        result.types.map { docType ->
            val page = if (docType.type == DocsGetTypes.Type.ALL) {
                result.documents
            } else {
                val ofType = result.documents.items.filter { it.type == docType.type.id }
                VkPaginationList(ArrayList(ofType), docType.count, ofType.size < docType.count)
            }
            page to docType.type
        }

    /** Lets the user pick files of any kind, several when [limit] allows; the answer comes with DocsHelper.REQUEST_PICK. */
    fun pickDocuments(fragment: Fragment, limit: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("*/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1)
        fragment.startActivityForResult(intent, DocsHelper.REQUEST_PICK)
    }

    /** Lets the user pick photos and videos; the answer comes with [REQUEST_GALLERY]. */
    fun pickFromGallery(fragment: Fragment) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        fragment.startActivityForResult(intent, REQUEST_GALLERY)
    }

    /** The files that a pick of [pickDocuments] or [pickFromGallery] gave; empty for another request. */
    fun getPendingDocuments(data: Intent, requestCode: Int): ArrayList<PendingDocumentAttachment> =
        when (requestCode) {
            DocsHelper.REQUEST_PICK, REQUEST_GALLERY -> DocsHelper.instance.getPendingAttachments(data, DocsHelper.REQUEST_PICK)
            else -> ArrayList()
        }
}
