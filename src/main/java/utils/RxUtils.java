package utils;

import com.vk.log.L;

import io.reactivex.rxjava3.functions.Consumer;

/** Helpers for Rx subscriptions. */
public final class RxUtils {
    private RxUtils() {
    }

    /** Subscribes for the work the stream does, dropping its items and logging its error. */
    public static io.reactivex.disposables.Disposable subscribeQuietly(io.reactivex.Observable<?> source) {
        return source.subscribe(item -> {
        }, e -> L.e(e));
    }

    /** An error handler that writes the error to the app log. */
    public static Consumer<Throwable> errorLogger() {
        return e -> L.e(e);
    }
}
