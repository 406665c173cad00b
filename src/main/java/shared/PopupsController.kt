package shared

/** Shows one-time popups one at a time, in the order they were launched. */
interface PopupsController {
    /** A place a popup points at; its hint is the one-time hint that the popup uses up. */
    interface Target {
        val hintId: String
    }

    fun canShow(target: Target): Boolean

    /** The target's popup is not shown in this run. */
    fun skip(target: Target)

    /** Queues [show] for [target]; it runs once the popups before it are done. */
    fun enqueue(target: Target, show: () -> Unit)

    /** The popup on screen is done: shows the next queued one that can show. */
    fun showNext()
}
