package xsna;

/** The live dialog's close animation and orientation, as its streams ask for them. */
public interface LiveAnimationHost {
    void disableCloseAnimation();

    void enableCloseAnimation();

    void restoreOrientation();
}
