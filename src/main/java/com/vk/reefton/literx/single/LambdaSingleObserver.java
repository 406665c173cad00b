/*
 * Adapts a pair of callbacks into a SingleObserver that can also be disposed. The upstream
 * Disposable received in onSubscribe is kept in the inherited AtomicReference, and isDisposed and
 * dispose delegate to it, so onSubscribe must come before either is called. A value goes to the
 * success callback if one was given. If that callback throws, the upstream is disposed and the
 * exception is routed through onError. Errors that arrive after disposal, or that the error
 * callback itself throws, go to RxPlugins instead.
 */
package com.vk.reefton.literx.single;

import java.util.concurrent.atomic.AtomicReference;

import com.vk.reefton.literx.Disposable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function1;
import com.vk.reefton.literx.RxPlugins;
import com.vk.reefton.literx.SingleObserver;
import kotlin.Unit;

/**
 * Лямбда обеспечивающий простую работу с колбэками
 */
public final class LambdaSingleObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {

    private final Function1<T, Unit> onSuccess;
    private final Function1<Throwable, Unit> onError;

    /**
     * @param onSuccess - колбэк на успешное значение, может быть null.
     * @param onError   - колбэк, для обработки ошибок в конвеере.
     */
    public LambdaSingleObserver(
            Function1<? super T, Unit> onSuccess,
            Function1<? super Throwable, Unit> onError
    ) {
        this.onSuccess = (Function1<T, Unit>) onSuccess;
        this.onError = (Function1<Throwable, Unit>) onError;
    }

    // Бит 0 в mask означает, что onSuccess не передан и будет null
    public LambdaSingleObserver(Function1 onSuccess, Function1 onError, int mask, DefaultConstructorMarker marker) {
        // Only bit 0 of mask is read, and onError is always passed through unchanged; for example,
        // mask 1 yields an observer that reacts only to errors.
        this((mask & 1) != 0 ? null : onSuccess, onError);
    }

    @Override
    public void onSubscribe(Disposable d) {
        set(d);
    }

    @Override
    public boolean isDisposed() {
        return get().isDisposed();
    }

    @Override
    public void dispose() {
        get().dispose();
    }

    @Override
    public void onError(Throwable e) {
        if (isDisposed()) {
            RxPlugins.INSTANCE.onError(e);
        } else {
            try {
                onError.invoke(e);
            } catch (Throwable ex) {
                RxPlugins.INSTANCE.onError(ex);
            }
        }
    }

    @Override
    public void onSuccess(T value) {
        try {
            if (onSuccess != null) {
                onSuccess.invoke(value);
            }
        } catch (Throwable e) {
            RxPlugins.INSTANCE.throwIfFatal(e);
            get().dispose();
            onError(e);
        }
    }
}
