package uploads

import android.content.Context
import android.net.Uri
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Posts the image at path (a content address, or a plain file path as the picker hands it back)
 * to an upload server's url as the form field, and gives back the server's answer.
 */
fun postImage(context: Context, url: String, path: String, field: String): JSONObject {
    val uri = Uri.parse(path)
    val bytes = if (uri.scheme == null || uri.scheme == "file") {
        java.io.File(uri.path ?: path).readBytes()
    } else {
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: throw java.io.FileNotFoundException(path)
    }
    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart(field, "cover.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
        .build()
    return OkHttpClient().newCall(Request.Builder().url(url).post(body).build()).execute().use {
        JSONObject(it.body!!.string())
    }
}
