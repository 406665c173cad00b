package scanner

import android.content.Context
import android.content.Intent
import android.provider.MediaStore

/** Opens the camera to read a QR code, for the screen [source] reached from [ref]. */
class ScannerNavigator(private val source: String, private val ref: String) {
    private var defaults = false

    /** Reads the codes of every kind the app knows. */
    fun withDefaults() = apply { defaults = true }

    fun start(context: Context) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra("source", source)
            .putExtra("ref", ref)
            .putExtra("all_types", defaults)
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
    }
}
