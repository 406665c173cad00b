/*
 * LiveData of a list that reaches an observer once and merges updates that arrive before delivery.
 * setValue raises the pending flag, and the observer wrapper clears it and forwards the list. A
 * list set while an earlier one is still pending is therefore combined with it through the
 * subclass's mergeResults instead of replacing it.
 */
package ru.pelraro.search.assistant.common.permissions;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public abstract class MergingSingleLiveDataEvent<T> extends MutableLiveData<List<? extends T>> {
    private AtomicBoolean isPending = new AtomicBoolean();

    public abstract List<T> mergeResults(List<? extends T> list, List<? extends T> list2);

    @Override
    public void observe(LifecycleOwner lifecycleOwner, final Observer<? super List<? extends T>> observer) {
        // Delivers a pending value to the observer only once
        super.observe(lifecycleOwner, t -> {
            // The flag is shared by all wrappers, so when several observers are registered only
            // the first one invoked receives each value.
            if (this.isPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void setValue(List<? extends T> list) {
        List<T> list2;
        // Merges only while the previous list is undelivered; with no current value, or when
        // mergeResults returns null, the new list replaces it as is.
        if (this.isPending.get()) {
            List<? extends T> currentList = getValue();
            if (currentList != null && (list2 = mergeResults(currentList, list)) != null) {
                list = list2;
            }
        }
        this.isPending.set(true);
        super.setValue(list);
    }
}
