/*
 * Only when a listener is set does onCreateInputConnection advertise the image types and wrap the
 * connection. The wrapper requests read permission when the keyboard grants one, then passes the
 * content URI and, for GIFs, the link. A listener set after a connection exists affects only the
 * next connection.
 */
package com.vk.im.ui.views

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat

/**
 * The send field: besides text it takes the images and GIFs that a keyboard offers, handing them
 * to [ExtraContentListener]; the keyboard's read grant is released once the listener is done.
 */
class RichEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    interface ExtraContentListener {
        fun onExtraContent(imageUrl: Uri?, gifUrl: CharSequence?, callback: () -> Unit)
    }

    private var extraContentListener: ExtraContentListener? = null

    fun setExtraContentListener(listener: ExtraContentListener?) {
        extraContentListener = listener
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs) ?: return null
        // Without a listener no content types are advertised and the connection is returned as is.
        if (extraContentListener == null) return connection
        EditorInfoCompat.setContentMimeTypes(outAttrs, MIME_TYPES)
        return InputConnectionCompat.createWrapper(connection, outAttrs) { info, flags, _ ->
            val listener = extraContentListener ?: return@createWrapper false
            if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
                // If the permission cannot be obtained, the content is refused by returning false
                // to the keyboard.
                try {
                    info.requestPermission()
                } catch (e: Exception) {
                    return@createWrapper false
                }
            }
            val isGif = info.description.hasMimeType("image/gif")
            // The permission is released only when the listener invokes the callback, so the
            // listener must call it once it has finished reading.
            listener.onExtraContent(info.contentUri, if (isGif) info.linkUri?.toString() else null) {
                info.releasePermission()
            }
            // true tells the keyboard that the content was taken.
            true
        }
    }

    companion object {
        private val MIME_TYPES = arrayOf("image/gif", "image/png", "image/jpeg", "image/webp")
    }
}
