package jh2

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

object ImageCacheSize {

    /**
     * The bytes the files under [dir] take, counted off the main thread and given on it.
     */
    @JvmStatic
    fun getCacheSizeInBytesAsync(context: Context, dir: File): Observable<Long> =
        Observable.fromCallable { sizeOf(dir) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    @JvmStatic
    fun sizeOf(dir: File): Long = dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}
