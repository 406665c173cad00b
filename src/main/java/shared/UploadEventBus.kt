package shared

import io.reactivex.rxjava3.core.Observable
import xsna.EventBus

/** What the uploads tell of themselves, posted on the app-wide bus. */
object UploadEventBus {
    @JvmStatic
    fun get(): UploadEventBus = this

    fun events(): Observable<Any> = EventBus.getInstance().events()

    fun post(event: UploadEvent) = EventBus.getInstance().post(event)
}

/** An event of the upload [taskId]. */
sealed class UploadEvent(val taskId: Int)

class UploadProgressEvent(taskId: Int, val loaded: Long, val total: Long) : UploadEvent(taskId)

class UploadSuccessEvent(taskId: Int, val result: Any?) : UploadEvent(taskId)

class UploadFailureEvent(taskId: Int, val errorCode: Int, val errorMessage: String?) : UploadEvent(taskId)
