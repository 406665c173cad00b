package utils

import com.vk.log.L
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable

/** Runs actions whose failure the user was already told of by a toast. */
object ToastUtils {
    @JvmStatic
    fun subscribe(action: Completable): Disposable = action.subscribe({}, { L.w(it) })
}
