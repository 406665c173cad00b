/*
 * Declares a single callback, onShow, with no arguments and no result.
 */
package playerevents

interface PlayerEvent {
    fun onShow()
}
