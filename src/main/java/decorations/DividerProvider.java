package decorations;

/** The divider of each row of a list (0: none) and its side padding. */
public abstract class DividerProvider implements DividerDecoration.Provider {

    public abstract int getDividerType(int position);

    public abstract int getDividerPadding(int position);

    @Override
    public boolean shouldDrawDivider(int position) {
        return getDividerType(position) != 0;
    }
}
