/*
 * Holds screen state in MutableLiveData and owns a coroutine scope on the main-immediate
 * dispatcher from the given PoolDispatcher. The provider supplies the initial state at
 * construction, so requireState succeeds unless a null state is stored. updateState reads the
 * current state, applies the function and stores the result. onCleared cancels the scope, and with
 * it any coroutines launched in it.
 */
package ru.pelraro.search.assistant.common.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ru.pelraro.search.assistant.common.schedulers.PoolDispatcher;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.jvm.functions.Function1;
import xsna.Provider;
import kotlinx.coroutines.SupervisorKt;

public abstract class StateHolder<State> {
    private final CoroutineScope coroutineScope;
    private final PoolDispatcher poolDispatcher;
    private final MutableLiveData<State> _state;

    public StateHolder(PoolDispatcher poolDispatcher, final Provider<? extends State> stateFactory) {
        this.poolDispatcher = poolDispatcher;
        this._state = new MutableLiveData<>(stateFactory.invoke());
        // SupervisorJob keeps one failing child coroutine from cancelling its siblings in the
        // scope.
        this.coroutineScope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(poolDispatcher.getMain().getImmediate()));
    }

    public final CoroutineScope getCoroutineScope() {
        return this.coroutineScope;
    }

    public final PoolDispatcher getPoolDispatcher() {
        return this.poolDispatcher;
    }

    public final LiveData<State> getState() {
        return this._state;
    }

    public void onCleared() {
        CoroutineScopeKt.cancel(this.coroutineScope, null);
    }

    public final State requireState() {
        State value = this._state.getValue();
        // Fails only when the stored state is null, for example if the provider returned null.
        if (value == null) {
            throw new IllegalArgumentException("LiveData value must be initialized".toString());
        }
        return value;
    }

    public final void updateState(Function1<? super State, ? extends State> function) {
        // LiveData's setValue must run on the main thread, so call this from there, for example
        // inside coroutineScope.
        this._state.setValue(function.invoke(requireState()));
    }
}
