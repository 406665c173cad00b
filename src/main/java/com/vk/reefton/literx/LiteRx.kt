/*
 * A small reactive library: observers for streams, singles and completables, schedulers, and
 * operators. Each operator wraps its source in a new object whose subscribeActual subscribes an
 * intermediate observer to that source. Nothing runs until subscribe reaches subscribeActual, and
 * each subscription to an operator subscribes its source anew. Cancellation travels upstream
 * through DisposableHolder. Errors that can't be delivered go to RxPlugins.onError, and
 * throwIfFatal rethrows VirtualMachineError and LinkageError instead of delivering them.
 */
package com.vk.reefton.literx

import com.vk.reefton.literx.single.LambdaSingleObserver
import com.vk.reefton.literx.single.SingleObserveOn
import com.vk.reefton.literx.single.SingleSubscribeOn
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/** Reef's own small reactive library (literx): the base types its subjects, schedulers and operators build on. */
interface Disposable {
    fun dispose()
    fun isDisposed(): Boolean
}

interface Observer<T> {
    fun onSubscribe(d: Disposable)
    fun onNext(value: T)
    fun onError(t: Throwable)
    fun onComplete()
}

interface SingleObserver<T> {
    fun onSubscribe(d: Disposable)
    fun onSuccess(value: T)
    fun onError(e: Throwable)
}

interface CompletableObserver {
    fun onSubscribe(d: Disposable)
    fun onComplete()
    fun onError(e: Throwable)
}

/** Where undeliverable errors go: the installed handler, else the thread's uncaught exception handler. */
object RxPlugins {
    @Volatile
    private var errorHandler: ((Throwable) -> Unit)? = null

    fun setErrorHandler(handler: ((Throwable) -> Unit)?) {
        errorHandler = handler
    }

    /**
     * Reads the handler once into a local, so a concurrent setErrorHandler(null) can't slip in
     * between the check and the call. With no handler, the stack trace is printed and the current
     * thread's uncaught exception handler, if it has one, gets the error.
     */
    fun onError(t: Throwable) {
        val handler = errorHandler
        if (handler != null) {
            handler(t)
            return
        }
        t.printStackTrace()
        with(Thread.currentThread()) { uncaughtExceptionHandler?.uncaughtException(this, t) }
    }

    /**
     * Fatal errors escape the stream here; for any other Throwable this returns and the caller
     * delivers it.
     */
    fun throwIfFatal(t: Throwable) {
        when (t) {
            is VirtualMachineError -> throw t
            is LinkageError -> throw t
        }
    }
}

/** The shared executor for delayed work of schedulers whose executor can't delay. */
object ScheduledExecutors {
    /**
     * Created on first use. A single daemon thread runs all delayed work, so it doesn't keep the
     * JVM alive, and one long task delays the rest.
     */
    val executor: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "literx-delayed").apply { isDaemon = true } }
    }
}

/**
 * subscribeOn keeps the Disposable returned by schedule so it can cancel a subscription that
 * hasn't started yet.
 */
abstract class Scheduler {
    abstract fun schedule(runnable: Runnable): Disposable
    abstract fun scheduleDelayed(work: Runnable, delay: Long, timeUnit: TimeUnit): Disposable
}

/** Holds one upstream Disposable; disposing before it is set disposes it as soon as it comes. */
internal class DisposableHolder : Disposable {
    private val ref = AtomicReference<Disposable?>()
    private val disposed = AtomicBoolean()

    /**
     * Stores d before reading the flag, so a dispose that races with set still reaches d (perhaps
     * twice): either dispose finds d in ref, or set sees the flag. A second set replaces the first
     * without disposing it.
     */
    fun set(d: Disposable) {
        ref.set(d)
        if (disposed.get()) d.dispose()
    }

    override fun dispose() {
        // The compare-and-set lets only the first call dispose the held upstream.
        if (disposed.compareAndSet(false, true)) ref.get()?.dispose()
    }

    override fun isDisposed(): Boolean = disposed.get()
}

/** A stream of events (the library's Observable). */
abstract class EventStream<T> {

    companion object {
        /**
         * Emits synchronously on the subscribing thread and checks for disposal before each item.
         * A throw from the iterator or from onNext goes to onError, or is dropped once disposed.
         * An empty iterable completes at once.
         */
        fun <T> fromIterable(items: Iterable<T>): EventStream<T> = object : EventStream<T>() {
            override fun subscribeActual(observer: Observer<T>) {
                val d = DisposableHolder()
                observer.onSubscribe(d)
                try {
                    for (item in items) {
                        if (d.isDisposed()) return
                        observer.onNext(item)
                    }
                } catch (t: Throwable) {
                    RxPlugins.throwIfFatal(t)
                    if (!d.isDisposed()) observer.onError(t)
                    return
                }
                if (!d.isDisposed()) observer.onComplete()
            }
        }
    }

    fun subscribe(observer: Observer<T>) {
        subscribeActual(observer)
    }

    abstract fun subscribeActual(observer: Observer<T>)

    fun subscribe(onNext: (T) -> Unit): Disposable = subscribe(onNext) { RxPlugins.onError(it) }

    /**
     * Returns the LambdaObserver itself, so disposing it disposes the upstream it stored in
     * onSubscribe.
     */
    fun subscribe(onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
        val observer = LambdaObserver(onNext, onError)
        subscribe(observer)
        return observer
    }

    /** Each item goes through [apply] and then [onResult]; what [apply] throws fails the stream. */
    private fun <V, R> forwardEach(
        apply: (T) -> V,
        onResult: ForwardingObserver<T, R>.(item: T, result: V) -> Unit
    ): EventStream<R> {
        // Captures the outer stream, because inside the anonymous object this refers to the new
        // stream; the other operators do the same.
        val source = this
        return object : EventStream<R>() {
            override fun subscribeActual(observer: Observer<R>) {
                source.subscribe(object : ForwardingObserver<T, R>(observer) {
                    override fun onNext(value: T) {
                        val result = try {
                            apply(value)
                        } catch (t: Throwable) {
                            // fail disposes the upstream and sends onError downstream, and
                            // onResult is skipped for this item.
                            fail(t)
                            return
                        }
                        onResult(value, result)
                    }
                })
            }
        }
    }

    /**
     * Items for which the predicate is false are dropped silently.
     */
    fun filter(predicate: (T) -> Boolean): EventStream<T> =
        forwardEach(predicate) { value, pass -> if (pass) downstream.onNext(value) }

    fun <R> map(mapper: (T) -> R): EventStream<R> = forwardEach(mapper) { _, mapped -> downstream.onNext(mapped) }

    /** Each item's Single is subscribed as the item comes; their values go on as they succeed. */
    fun <R> flatMapSingle(mapper: (T) -> Single<R>): EventStream<R> = forwardEach(mapper) { _, single ->
        single.subscribe(object : SingleObserver<R> {
            // The Single's Disposable is ignored, so disposing this stream doesn't cancel Singles
            // in flight. Their later values are dropped, and their errors go to RxPlugins.onError.
            override fun onSubscribe(d: Disposable) = Unit
            override fun onSuccess(value: R) {
                if (!upstream.isDisposed()) downstream.onNext(value)
            }

            override fun onError(e: Throwable) {
                if (!upstream.isDisposed()) fail(e) else RxPlugins.onError(e)
            }
        })
    }

    /** Completes once the stream and every item's Completable have completed; the first error fails it. */
    fun flatMapCompletable(mapper: (T) -> Completable): Completable {
        val source = this
        return object : Completable() {
            override fun subscribeActual(observer: CompletableObserver) {
                val upstream = DisposableHolder()
                // Starts at 1 for the source. Each item adds 1 and each completion takes 1 away,
                // so the count reaches 0 only after the source and every Completable have
                // finished. Example: two items make it 3, and three completions bring it to 0.
                val pending = java.util.concurrent.atomic.AtomicInteger(1)
                // Guards against a second terminal signal: the first error, or the final
                // completion, wins.
                val done = AtomicBoolean()
                observer.onSubscribe(upstream)
                // The first error also disposes the source stream. Errors after the terminal
                // signal go to RxPlugins.onError.
                fun fail(t: Throwable) {
                    if (done.compareAndSet(false, true)) {
                        upstream.dispose()
                        observer.onError(t)
                    } else {
                        RxPlugins.onError(t)
                    }
                }
                fun completeOne() {
                    if (pending.decrementAndGet() == 0 && done.compareAndSet(false, true)) observer.onComplete()
                }
                source.subscribe(object : Observer<T> {
                    override fun onSubscribe(d: Disposable) = upstream.set(d)
                    override fun onNext(value: T) {
                        val completable = try {
                            mapper(value)
                        } catch (t: Throwable) {
                            RxPlugins.throwIfFatal(t)
                            fail(t)
                            return
                        }
                        // Counted before subscribing, since a Completable that completes
                        // synchronously would otherwise bring the count to 0 while the source may
                        // still emit.
                        pending.incrementAndGet()
                        completable.subscribe(object : CompletableObserver {
                            // The inner Disposable is dropped, so disposing the result stops only
                            // the source stream, not Completables already running.
                            override fun onSubscribe(d: Disposable) = Unit
                            override fun onComplete() = completeOne()
                            override fun onError(e: Throwable) = fail(e)
                        })
                    }

                    override fun onError(t: Throwable) = fail(t)
                    override fun onComplete() = completeOne()
                })
            }
        }
    }

    /** Delivers every signal on the scheduler. */
    fun observeOn(scheduler: Scheduler): EventStream<T> {
        val source = this
        return object : EventStream<T>() {
            override fun subscribeActual(observer: Observer<T>) {
                source.subscribe(object : ForwardingObserver<T, T>(observer) {
                    override fun onNext(value: T) {
                        // Disposal is checked when the task runs, so items queued before a dispose
                        // are dropped. The order of signals follows the order in which the
                        // scheduler runs tasks.
                        scheduler.schedule { if (!upstream.isDisposed()) downstream.onNext(value) }
                    }

                    override fun onError(t: Throwable) {
                        scheduler.schedule { downstream.onError(t) }
                    }

                    override fun onComplete() {
                        scheduler.schedule { downstream.onComplete() }
                    }
                })
            }
        }
    }

    /** Subscribes to the source on the scheduler. */
    fun subscribeOn(scheduler: Scheduler): EventStream<T> {
        val source = this
        return object : EventStream<T>() {
            override fun subscribeActual(observer: Observer<T>) {
                // Holds the scheduled task, so a dispose before it runs cancels it through the
                // scheduler's Disposable.
                val task = DisposableHolder()
                val forwarding = object : ForwardingObserver<T, T>(observer) {
                    override fun onNext(value: T) = downstream.onNext(value)

                    override fun dispose() {
                        task.dispose()
                        super.dispose()
                    }
                }
                // The downstream gets onSubscribe on the calling thread before the source is
                // subscribed, so it can dispose at once. forwarding's dispose cancels both the
                // task and the later upstream.
                observer.onSubscribe(forwarding)
                task.set(scheduler.schedule {
                    source.subscribe(object : Observer<T> {
                        // Sets the holder directly rather than calling forwarding.onSubscribe,
                        // which would send onSubscribe downstream a second time.
                        override fun onSubscribe(d: Disposable) = forwarding.upstream.set(d)
                        override fun onNext(value: T) = forwarding.downstream.onNext(value)
                        override fun onError(t: Throwable) = forwarding.downstream.onError(t)
                        override fun onComplete() = forwarding.downstream.onComplete()
                    })
                })
            }
        }
    }
}

/** Passes the signals of an upstream on to a downstream observer; subclasses change onNext. */
internal abstract class ForwardingObserver<T, R>(val downstream: Observer<R>) : Observer<T>, Disposable {
    val upstream = DisposableHolder()

    /**
     * Passes itself downstream rather than d, so a downstream dispose goes through this observer's
     * upstream holder.
     */
    override fun onSubscribe(d: Disposable) {
        upstream.set(d)
        downstream.onSubscribe(this)
    }

    /**
     * Handles errors raised while processing an item: fatal ones are rethrown, and for the rest
     * the upstream is stopped before the downstream hears onError.
     */
    fun fail(t: Throwable) {
        RxPlugins.throwIfFatal(t)
        upstream.dispose()
        downstream.onError(t)
    }

    override fun onError(t: Throwable) = downstream.onError(t)

    override fun onComplete() = downstream.onComplete()

    override fun dispose() = upstream.dispose()

    override fun isDisposed(): Boolean = upstream.isDisposed()
}

/** The observer behind subscribe(onNext, onError): an error in onNext disposes and goes to onError. */
internal class LambdaObserver<T>(
    private val onNextFn: (T) -> Unit,
    private val onErrorFn: (Throwable) -> Unit
) : Observer<T>, Disposable {
    private val upstream = DisposableHolder()

    override fun onSubscribe(d: Disposable) = upstream.set(d)

    override fun onNext(value: T) {
        // Also ignores items the source keeps emitting after a failed onNextFn has disposed it.
        if (isDisposed()) return
        try {
            onNextFn(value)
        } catch (t: Throwable) {
            RxPlugins.throwIfFatal(t)
            upstream.dispose()
            onError(t)
        }
    }

    /**
     * A throw from onErrorFn has nowhere else to go, so it goes to RxPlugins.onError.
     */
    override fun onError(t: Throwable) {
        try {
            onErrorFn(t)
        } catch (e: Throwable) {
            RxPlugins.onError(e)
        }
    }

    /**
     * Completion is ignored, as this observer has no callback for it.
     */
    override fun onComplete() = Unit

    override fun dispose() = upstream.dispose()

    override fun isDisposed(): Boolean = upstream.isDisposed()
}

/** A stream that is also an observer: what it is given, it hands to its subscribers. */
abstract class Subject<T> : EventStream<T>(), Observer<T>

abstract class Single<T> {

    fun subscribe(observer: SingleObserver<T>) {
        subscribeActual(observer)
    }

    abstract fun subscribeActual(observer: SingleObserver<T>)

    fun subscribeOn(scheduler: Scheduler): Single<T> = SingleSubscribeOn(this, scheduler)

    fun observeOn(scheduler: Scheduler): Single<T> = SingleObserveOn(this, scheduler)

    /**
     * Returns the LambdaSingleObserver as the Disposable. Without onError, errors go to
     * RxPlugins.onError.
     */
    fun subscribe(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit = { RxPlugins.onError(it) }): Disposable {
        val observer = LambdaSingleObserver<T>({ onSuccess(it); Unit }, { onError(it); Unit })
        subscribe(observer)
        return observer
    }
}

abstract class Completable {

    companion object {
        fun complete(): Completable = Completables.fromAction { }
    }

    /**
     * The callback runs before the error is passed on. A non-fatal throw from it is swallowed, and
     * the original error still reaches the observer.
     */
    fun doOnError(onError: (Throwable) -> Unit): Completable {
        val source = this
        return object : Completable() {
            override fun subscribeActual(observer: CompletableObserver) {
                source.subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) = observer.onSubscribe(d)
                    override fun onComplete() = observer.onComplete()
                    override fun onError(e: Throwable) {
                        try {
                            onError(e)
                        } catch (t: Throwable) {
                            RxPlugins.throwIfFatal(t)
                        }
                        observer.onError(e)
                    }
                })
            }
        }
    }

    /** An error completes instead. */
    fun onErrorComplete(): Completable {
        val source = this
        return object : Completable() {
            override fun subscribeActual(observer: CompletableObserver) {
                source.subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) = observer.onSubscribe(d)
                    override fun onComplete() = observer.onComplete()
                    // The error is dropped entirely, without reaching RxPlugins.
                    override fun onError(e: Throwable) = observer.onComplete()
                })
            }
        }
    }

    fun <T> toSingle(value: () -> T): com.vk.reefton.literx.completable.CompletableToSingle<T> =
        com.vk.reefton.literx.completable.CompletableToSingle(this, value)

    fun subscribe(observer: CompletableObserver) {
        subscribeActual(observer)
    }

    abstract fun subscribeActual(observer: CompletableObserver)

    fun subscribe(onComplete: () -> Unit = {}, onError: (Throwable) -> Unit = { RxPlugins.onError(it) }): Disposable {
        // The holder is returned. Disposing it suppresses a later onComplete and sends a later
        // error to RxPlugins.onError.
        val holder = DisposableHolder()
        subscribe(object : CompletableObserver {
            override fun onSubscribe(d: Disposable) = holder.set(d)
            override fun onComplete() {
                if (!holder.isDisposed()) onComplete()
            }

            override fun onError(e: Throwable) {
                if (!holder.isDisposed()) onError(e) else RxPlugins.onError(e)
            }
        })
        return holder
    }
}

object Completables {
    /** Runs the action on subscribe; completes when it returns, fails with what it throws. */
    fun fromAction(action: () -> Unit): Completable = object : Completable() {
        override fun subscribeActual(observer: CompletableObserver) {
            val d = DisposableHolder()
            observer.onSubscribe(d)
            // A downstream that disposes inside onSubscribe keeps the action from running at all.
            if (d.isDisposed()) return
            try {
                action()
            } catch (t: Throwable) {
                RxPlugins.throwIfFatal(t)
                if (!d.isDisposed()) observer.onError(t) else RxPlugins.onError(t)
                return
            }
            if (!d.isDisposed()) observer.onComplete()
        }
    }
}

/** The observer side of an event stream, as Reef's interceptors and event sources get it. */
typealias EventObserver<T> = Observer<T>
