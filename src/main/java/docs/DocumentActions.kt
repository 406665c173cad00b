package docs

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.vk.api.base.Document
import com.vk.im.R

/**
 * Opening a document: its file goes to the app that shows its kind (by the extension), else to
 * the browser.
 */
object DocumentActions {

    @JvmStatic
    fun openDocument(document: Document, activity: Activity?) {
        activity ?: return
        val url = document.url
        if (url.isNullOrEmpty()) {
            Toast.makeText(activity, R.string.document_unavailable, Toast.LENGTH_SHORT).show()
            return
        }
        val uri = Uri.parse(url)
        val mime = document.ext?.lowercase()?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }
        val typed = Intent(Intent.ACTION_VIEW).apply { if (mime != null) setDataAndType(uri, mime) else data = uri }
        try {
            activity.startActivity(typed)
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /**
     * A document with a file address opens through [open]; one without an address (still being
     * processed by the server) tells the user it can't be opened yet.
     */
    @JvmStatic
    fun openOrDownload(document: Document, activity: Activity?, open: () -> Unit) {
        activity ?: return
        if (document.url.isNullOrEmpty()) {
            Toast.makeText(activity, R.string.document_unavailable, Toast.LENGTH_SHORT).show()
        } else {
            open()
        }
    }
}
