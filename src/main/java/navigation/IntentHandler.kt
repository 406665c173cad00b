package navigation

import android.content.Intent

/** A screen that takes the intent a picker sent back to the activity. */
interface IntentHandler {
    /** Whether [data] is the result of the picker this screen opened. */
    fun isPickerIntent(data: Intent): Boolean

    /** The picker came back: upload what it picked, or ask again. */
    fun onImagePickedOrDialog(data: Intent)
}
