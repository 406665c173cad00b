/*
 * Holds a value that may arrive later and hands it to consumers: those registered before set get
 * it when set runs, and those registered after get it at once. Both methods are synchronized, so
 * consumers run while the lock is held.
 */
package xsna;

import java.util.ArrayList;
import java.util.List;

/** A value that comes now or later: each consumer gets it once it is set. */
public final class AsyncValue<T> {
    private T value;
    private boolean set;
    private final List<ValueConsumer<T>> consumers = new ArrayList<>();

    public static <T> AsyncValue<T> of(T value) {
        AsyncValue<T> result = new AsyncValue<>();
        result.set(value);
        return result;
    }

    public synchronized void set(T value) {
        this.value = value;
        set = true;
        for (ValueConsumer<T> consumer : consumers) {
            deliver(consumer, value);
        }
        // Cleared after delivery so no consumer is called twice; a second set finds none pending.
        consumers.clear();
    }

    public synchronized void get(ValueConsumer<T> consumer) {
        if (set) {
            deliver(consumer, value);
        } else {
            consumers.add(consumer);
        }
    }

    private static <T> void deliver(ValueConsumer<T> consumer, T value) {
        try {
            consumer.accept(value);
        } catch (Exception e) {
            // Checked exceptions from a consumer are wrapped; any exception ends delivery to the
            // rest of the consumers in set, before the clear.
            throw new RuntimeException(e);
        }
    }
}
