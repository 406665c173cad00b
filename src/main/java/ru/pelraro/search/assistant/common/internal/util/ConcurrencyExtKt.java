/*
 * Applies a function to an AtomicReference's value atomically and returns the value that ended up
 * stored.
 */
package ru.pelraro.search.assistant.common.internal.util;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

public final class ConcurrencyExtKt {
    public static final <T> T updateAndGetCompat(AtomicReference<T> reference, Function1<? super T, ? extends T> function) {
        T curVal;
        T nextVal;
        // If another thread changes the reference between get and compareAndSet, the loop retries
        // on the fresh value, so the function may run several times per call.
        do {
            curVal = reference.get();
            nextVal = function.invoke(curVal);
        } while (!reference.compareAndSet(curVal, nextVal));
        return nextVal;
    }
}
