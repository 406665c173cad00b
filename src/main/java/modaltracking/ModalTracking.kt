package modaltracking

import uitracking.ScreenTracker

/** How a modal sheet reports itself to the statistics when shown. */
object ModalTracking {
    sealed class Screen {
        /** The sheet counts as the screen its tracker fills in. */
        class Tracked(val tracker: ScreenTracker) : Screen()
    }
}
