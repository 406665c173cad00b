/*
 * Wraps RxFileDownloader's download events in an RxJava 3 Observable, passing on each event, error
 * and completion.
 */
package shared

import com.vk.core.network.RxFileDownloader
import io.reactivex.rxjava3.core.Observable
import java.io.File

/** The app's file downloader for RxJava 3 chains. */
object FileDownloader {
    @JvmStatic
    fun download(url: String, file: File): Observable<RxFileDownloader.DownloadEvent> = Observable.create { emitter ->
        val download = RxFileDownloader.download(url, file).subscribe(emitter::onNext, emitter::tryOnError, emitter::onComplete)
        // Disposing the returned Observable disposes the inner download subscription.
        emitter.setCancellable(download::dispose)
    }
}
