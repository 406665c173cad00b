package profileitems;

/**
 * One placeholder row of a profile's skeleton list; a full-width row spans the whole list, with
 * no side inset.
 */
public class SkeletonItem {
    private final boolean fullWidth;

    public SkeletonItem(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public boolean isFullWidth() {
        return fullWidth;
    }
}
