package xsna;

/**
 * What a widget action tells besides its target: whether it needs the user signed in, and the id
 * of the item it opens.
 */
public interface WebActionMeta {
    boolean getRequiresAuth();

    long getItemId();
}
