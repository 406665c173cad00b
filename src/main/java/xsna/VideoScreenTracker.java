/*
 * Counts shown full-screen video screens in the instance get() returns; onHidden keeps the count
 * at zero or above, so an unmatched hide changes nothing.
 */
package xsna;

/** How many full-screen video screens are shown now. */
public final class VideoScreenTracker {
    private static final VideoScreenTracker INSTANCE = new VideoScreenTracker();
    private int shown;

    public static VideoScreenTracker get() {
        return INSTANCE;
    }

    public void onShown() {
        shown++;
    }

    public void onHidden() {
        shown = Math.max(0, shown - 1);
    }

    public boolean isShown() {
        return shown > 0;
    }
}
