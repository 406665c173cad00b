/*
 * LiveData for one-shot events. setValue raises a pending flag, and every observer is wrapped so
 * that the first wrapper invoked clears the flag and receives the value. Other observers and later
 * redeliveries, such as on a lifecycle restart, get nothing until the next setValue.
 */
package ru.pelraro.search.assistant.common.ui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public final class SingleLiveDataEvent<T> extends MutableLiveData<T> {
    private final AtomicBoolean isPending = new AtomicBoolean();
    /**
     * Maps each observeForever observer to its wrapper, because LiveData holds only the wrapper
     * and removeObserver must pass that same object.
     */
    private final Map<Observer<? super T>, Observer<T>> map = new LinkedHashMap();

    // Wraps the observer so that a pending value is delivered only once
    private final Observer<T> createSingleEventObserver(final Observer<? super T> observer) {
        return t -> {
            if (this.isPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        };
    }

    @Override
    public void observe(LifecycleOwner lifecycleOwner, Observer<? super T> observer) {
        super.observe(lifecycleOwner, createSingleEventObserver(observer));
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        Observer<T> wrapper = createSingleEventObserver(observer);
        this.map.put(observer, wrapper);
        super.observeForever(wrapper);
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        Observer<T> wrapper = this.map.get(observer);
        // Observers not registered through observeForever have no map entry and fall through to
        // plain removal.
        if (wrapper != null) {
            this.map.remove(observer);
            super.removeObserver(wrapper);
        } else {
            super.removeObserver(observer);
        }
    }

    @Override
    public void setValue(T t) {
        this.isPending.set(true);
        super.setValue(t);
    }
}
