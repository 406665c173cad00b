package xsna

/** An item of a clip's fragments list. */
abstract class ClipFragmentItem

/** A video fragment of the list, shown with how long it plays. */
class VideoFragmentItem(val data: ClipVideoData) : ClipFragmentItem() {
    var durationMs: Int = data.durationMs
        private set

    fun setDurationMs(durationMs: Int) {
        this.durationMs = durationMs
    }
}
