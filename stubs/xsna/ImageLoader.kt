/*
 * Stand-in for the push host's client SDK (not served): loads a notification's image by its URL;
 * an image that fails to load is left out of the notification.
 */
package xsna

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import okhttp3.OkHttpClient
import okhttp3.Request

@Suppress("UNUSED_PARAMETER")
class ImageLoader(context: Context) {
    private val client = OkHttpClient()

    fun load(url: String): Bitmap? = try {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            response.body?.byteStream()?.let(BitmapFactory::decodeStream)
        }
    } catch (e: Exception) {
        null
    }

    fun cancel() {
        client.dispatcher.cancelAll()
    }
}
