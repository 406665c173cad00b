package extensions

import android.net.Uri
import java.util.Locale

/**
 * The parameters every VK UI page address carries: the interface language.
 */
object UriBuilderHelper {
    @JvmStatic
    fun appendDefaultParams(builder: Uri.Builder): Uri.Builder =
        builder.appendQueryParameter("lang", Locale.getDefault().language)
}
