package one.video.player;

/**
 * Режим воспроизведения
 */
public enum RepeatMode {
    OFF, //Без повтора
    ONCE, //Повторить один клип
    ALWAYS; //Непрерывное воспроизведение

    private RepeatMode() {
    }

    /**
     * Builds a new array per call, in declaration order.
     */
    public static final RepeatMode[] getAll() {
        return new RepeatMode[]{OFF, ONCE, ALWAYS};
    }
}
