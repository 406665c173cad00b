package shared

/** A screen's part that is told when its screen is shown. */
interface ScreenComponent {
    /** The screen is shown; [forceInitialDrawCycles] draws to run before its content settles. */
    fun onShown(forceInitialDrawCycles: Int) {}
}
