package fragmentapi;

/**
 * A screen that its host activity calls back (the gifts catalog, in a tablet dialog or the attach
 * picker).
 */
public interface FragmentCallbacks {
}
