package xsna;

/**
 * Takes the value of a branch that is run only for its effect, as Kotlin's exhaustive `when`
 * does; hands the value back unchanged.
 */
public final class ResultConsumer {
    private ResultConsumer() {
    }

    public static <T> T consume(T result) {
        return result;
    }
}
