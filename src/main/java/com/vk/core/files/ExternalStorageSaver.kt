package com.vk.core.files

import android.content.Context
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File

/** Saves the app's files to the device's public folders, where the gallery shows them. */
class ExternalStorageSaver(private val context: Context) {
    /** Copies [file] into the folder of [type] off the main thread; the stream gives the copy. */
    fun save(file: File, type: ExternalDirType): Observable<File> =
        Observable.fromCallable { MediaStoreHelper.saveToGallery(context, file, type.mimeType) }
            .subscribeOn(Schedulers.io())
}
