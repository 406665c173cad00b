package xsna;

/** Told when the navigator's stack of screens grows or shrinks. */
public interface BackStackListener {
    void onBackStackChanged(int newSize);
}
