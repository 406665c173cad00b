package musicui

import android.widget.Toast
import androidx.annotation.StringRes
import com.vk.core.util.AppContextHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable

/** Popups that tell the user how an action went. */
object Popups {
    /** [action], telling the user [errorText] when it fails. */
    @JvmStatic
    fun withErrorToast(action: Completable, @StringRes errorText: Int): Completable =
        action.observeOn(AndroidSchedulers.mainThread()).doOnError {
            Toast.makeText(AppContextHolder.context, errorText, Toast.LENGTH_SHORT).show()
        }
}
