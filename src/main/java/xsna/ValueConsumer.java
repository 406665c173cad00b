package xsna;

/** Takes the values (or the error) a stream hands on. */
public interface ValueConsumer<T> extends io.reactivex.functions.Consumer<T> {
}
