package xsna

/** Told whether the picture at a url could be shown. */
interface ImageLoadCallback {
    fun onError(url: String?, throwable: Throwable?)

    fun onSuccess(url: String?, width: Int, height: Int)
}
