package browser

/**
 * What a built-in web screen's page may ask of the screen through its JS bridge.
 */
interface BrowserContract {
    interface Callback {
        /** The page asked to close the screen. */
        fun close()
    }

    /** The screen behind a page's bridge. */
    interface Presenter : Callback
}
