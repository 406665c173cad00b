package modalratio;

/**
 * The share of the screen's height a modal sheet takes when it is fully open.
 */
public enum ModalRatio {
    DEFAULT(0.9f),
    FULL(1.0f);

    private final float ratio;

    ModalRatio(float ratio) {
        this.ratio = ratio;
    }

    public float ratio() {
        return ratio;
    }
}
