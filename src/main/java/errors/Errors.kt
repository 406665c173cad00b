package errors

import androidx.fragment.app.Fragment
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.im.R
import xsna.ToastUtils

/** Tells the user what went wrong: the API's message, or a plain one. */
fun Fragment.showError(error: Throwable) {
    val message = (error as? VKApiExecutionException)?.errorMsg
    if (message.isNullOrEmpty()) ToastUtils.showToast(R.string.error) else ToastUtils.showText(message)
}
