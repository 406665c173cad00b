package qrweb

/**
 * Told how the QR sign-in page is doing.
 */
interface QrWebViewCallback {
    /** The page is loading. */
    fun showProgress()

    /** The page is shown: no progress and no error over it. */
    fun hideContent()

    /** The page could not be loaded. */
    fun onError()

    /** The page is done (the sign-in was confirmed or declined) and asks to be closed. */
    fun onBackRequested()
}
