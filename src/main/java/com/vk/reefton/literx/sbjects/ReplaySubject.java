/*
 * Multicasts values to observers and replays the recent ones it has kept to each newcomer. onNext
 * and onError first append a node to a ReplayBuffer linked list, then call replayTo for every
 * subscriber in the current set. Each Subscriber keeps the last node it received as its index, so
 * replayTo only walks forward from there and a node reaches a given subscriber once. A new
 * observer is added to the copy-on-write subscriber set and then replayed from the buffer head.
 * Once done is set, new observers get the stored error or onComplete at once instead.
 */
package com.vk.reefton.literx.sbjects;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.reefton.literx.Disposable;
import kotlin.jvm.internal.Intrinsics;
import com.vk.reefton.literx.Observer;
import com.vk.reefton.literx.RxPlugins;
import com.vk.reefton.literx.Subject;

public final class ReplaySubject<T> extends Subject<T>
{
    /**
     * Здесь мы храним ошибку, в которую завершилась работа subject-а
     * (будем использовать, если новые подписчики подпишутся после того, как получили событие
     *  onError).
     */
    public Throwable error;

    /**
     * Здесь мы запоминаем, получил ли subject одно из финальных событий onError или onComplete,
     * чтобы направлять новых подписчиков сразу в нужное состояние
     * по аналогии с Rx.
     */
    public final AtomicBoolean done;

    /**
     * Храним актуальное множество подписчиков.
     * При каждом изменении набор заменяется новым сетом с обновленным значением.
     */
    public final AtomicReference<HashSet<Subscriber<T>>> subscribers;

    /**
     * Shared by all subscribers: onNext and onError append to it before replaying, and
     * subscribeActual replays it to each newly added subscriber.
     */
    public final ReplayBuffer<T> buffer;

    public ReplaySubject(ReplayBuffer<T> buffer) {
        done = new AtomicBoolean();
        subscribers = new AtomicReference<>();
        subscribers.set(new HashSet<>());
        this.buffer = buffer;
    }

    /**
     * The marker argument is ignored; this only delegates to the one-argument constructor.
     */
    public ReplaySubject(ReplayBuffer<T> buffer, DefaultConstructorMarker marker) {
        this(buffer);
    }

    public static final ReplaySubjectFactory factory = new ReplaySubjectFactory(null);

    /// Subject interface:

    public static final class ReplaySubjectFactory {
        public ReplaySubjectFactory() {}

        public ReplaySubjectFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each subject gets its own bounded buffer, so capacity is how many of the most recent
         * nodes are kept for replay, a terminal error node included.
         */
        public final <T> ReplaySubject<T> create(int capacity) {
            return new ReplaySubject<T>(new BoundedReplayBuffer<T>(capacity), null);
        }
    }

    @Override
    public void onSubscribe(Disposable subscription) {
        // An upstream that subscribes after the subject has terminated is disposed at once.
        if(done.get()) {
            subscription.dispose();
        }
    }

    @Override
    public void subscribeActual(Observer<T> observer) {
        var subscriber = new Subscriber<>(this, observer);
        // onSubscribe runs before the subscriber is added, so the observer holds its Disposable
        // before any value or terminal event can reach it.
        observer.onSubscribe(subscriber);
        var subscribed = addSubscriber(subscriber);
        // done was already set: the stored error picks onError over onComplete, and the buffer is
        // not replayed to this observer.
        if(!subscribed) {
            var err = error;
            if(err != null) {
                observer.onError(err);
            } else {
                observer.onComplete();
            }
            return;
        }
        // Повторит все значения подписчику
        buffer.replayTo(subscriber);
    }

    @Override
    public void onComplete() {
        if(done.get()) {
            return;
        }
        // У publish subject-а нет состояния, если кто-то из подписчиков подписывается на
        // нас в момент эмита события всем подписчикам,
        // То мы не сообщим подписавшемуся о последнем эмите (так как событие в колбеке будет еще
        // не отправлено, а пушится оно новому подписчику только после его добавления в
        // список подписчиков.
        for(Subscriber<T> subscriber : subscribers.get()) {
            // onComplete adds nothing to the buffer, so completion reaches only the subscribers in
            // the set now; later ones learn of it through done in subscribeActual.
            subscriber.emitComplete();
        }
        done.set(true);
    }

    @Override
    public void onError(Throwable t) {
        // A second terminal event is not delivered to subscribers; the error goes to RxPlugins
        // instead.
        if(done.get()) {
            RxPlugins.INSTANCE.onError(t);
            return;
        }
        // Stored before done is set, so that subscribeActual, once it sees done, finds this error
        // rather than null and calls onError rather than onComplete.
        error = t;
        // Логика аналогична onComplete
        buffer.complete(new Node.ErrorNode<T>(t));
        // Replaying rather than calling emitError directly lets a subscriber that lags behind
        // first receive any items still ahead of its index, then the error node.
        for(Subscriber<T> subscriber : subscribers.get()) {
            buffer.replayTo(subscriber);
        }
        done.set(true);
    }

    @Override
    public void onNext(T value) {
        // Логика аналогична onComplete
        buffer.add(new Node.ItemNode<T>(value));
        // Each subscriber gets only the nodes after its own index, usually just the new item; one
        // that was still behind catches up on several in this call.
        for(Subscriber<T> subscriber : subscribers.get()) {
            buffer.replayTo(subscriber);
        }
    }


    /// Internal methods &classes:

    /**
     * Добавляет в хэш-сет подписчика
     * @return false если в subject-е уже есть событие onError или onComplete и подписчик будет
     * сразу переадресован в это состояние.
     */
    public final boolean addSubscriber(Subscriber<T> subscriber) {
        if(done.get()) {
            return false;
        }

        // Replacing the subscribers set with an updated copy:
        var newSubscribers = new HashSet<Subscriber<T>>();
        newSubscribers.addAll(subscribers.get());
        newSubscribers.add(subscriber);
        // A fresh set replaces the old one instead of being mutated, so a loop in onNext, onError
        // or onComplete keeps iterating the set it already fetched and does not see this change.
        subscribers.set(newSubscribers);
        return true;
    }

    public final void removeSubscriber(Subscriber<T> subscriber) {
        // After termination the set is left as it is, and dispose only marks the subscriber.
        if(done.get()) {
            return;
        }
        var newSubscribers = new HashSet<Subscriber<T>>();
        newSubscribers.addAll(subscribers.get());
        newSubscribers.remove(subscriber);
        subscribers.set(newSubscribers);
    }

    /**
     * The inherited AtomicBoolean is the disposed flag: once set, emitNext and emitComplete are
     * skipped and emitError hands the error to RxPlugins.
     */
    public static final class Subscriber<T> extends AtomicBoolean implements Disposable
    {
        private final ReplaySubject<T> parent;
        /**
         * Last buffer node delivered to this subscriber; null means nothing yet, so replayTo
         * starts from head.
         */
        private Node<T> index;

        public final Node<T> getIndex() {
            return index;
        }

        public final void setIndex(Node<T> index) {
            this.index = index;
        }
        private final Observer<T> downstream;

        public Subscriber(ReplaySubject<T> parent, Observer<T> downstream) {
            this.parent = parent;
            this.downstream = downstream;
        }

        public final void emitComplete() {
            if(!isDisposed()) {
                downstream.onComplete();
            }
        }

        public final void emitError(Throwable t) {
            if(isDisposed()) {
                RxPlugins.INSTANCE.onError(t);
                return;
            }
            downstream.onError(t);
        }

        public final void emitNext(T value) {
            if(!isDisposed()) {
                downstream.onNext(value);
            }
        }

        @Override
        public boolean isDisposed() {
            return get();
        }

        @Override
        public void dispose() {
            // Only the first call sets the flag and removes the subscriber from the parent's set.
            if(!isDisposed()) {
                set(true);
                parent.removeSubscriber(this);
            }
        }
    }

    public interface ReplayBuffer<T>
    {
        void add(Node<T> node);
        void complete(Node<T> node);
        void replayTo(Subscriber<T> subscriber);
    }

    /**
     * Singly linked list from head to tail that keeps about capacity nodes reachable from head;
     * add and complete lock this object's monitor.
     */
    public static final class BoundedReplayBuffer<T> implements ReplayBuffer<T>
    {
        public Node<T> head;
        public Node<T> tail;
        /**
         * Set by complete; after it, add and complete return early, so the terminal node stays
         * last.
         */
        public boolean done;
        public int size;
        public final int capacity;

        public BoundedReplayBuffer(int capacity) {
            this.capacity = capacity;
        }

        @Override
        public void add(Node<T> node) {
            synchronized (this) {
                if(done) {
                    return;
                }
                if(head != null && tail != null) {
                    Node<T> previousTail = tail;
                    tail = node;
                    previousTail.getNext().set(node);
                    size ++;
                    // Drop the oldest node once the capacity is exceeded
                    if(size > capacity) {
                        // Example with capacity 2: after A and B, adding C links B to C and makes
                        // size 3, so head moves to B and size drops to 2; a subscriber whose index
                        // is still A reaches B through A's next link, but a new one starts at B.
                        head = head.getNext().get();
                        size --;
                    }
                    return;
                }
                // On an empty list the node becomes both head and tail with no capacity check, so
                // even a capacity of 0 keeps one node.
                head = node;
                tail = node;
                size ++;
            }
        }

        @Override
        public void complete(Node<T> node) {
            synchronized (this) {
                if (done) {
                    return;
                }
                // add takes the same monitor again, which Java allows because it is reentrant;
                // done must be set after add, or add would drop the terminal node.
                add(node);
                done = true;
            }
        }

        @Override
        public void replayTo(Subscriber<T> subscriber) {
            /**
             * Наша задача - перейти к нужному нам узлу в листе и отдать его значение подписчику
             */
            while(true) {
                // Each pass moves one node: to head when the subscriber has no index yet, else to
                // index.next. It emits that node's item or error, saves it as the new index and
                // stops once there is no next node.
                Node<T> nextIndex = null;
                if(subscriber.getIndex() == null) {
                    if (head != null) {
                        nextIndex = head;
                    } else {
                        return;
                    }
                } else {
                    if(subscriber.getIndex() == null) {
                        nextIndex = head;
                    } else {
                        nextIndex = subscriber.getIndex();
                    }
                    if(nextIndex != null) {
                        nextIndex = nextIndex.getNext().get();
                    }
                }
                if(nextIndex != null) {
                    if(nextIndex instanceof Node.ItemNode) {
                        subscriber.emitNext(((Node.ItemNode<T>) nextIndex).getItem());
                    } else if(nextIndex instanceof Node.ErrorNode) {
                        subscriber.emitError(((Node.ErrorNode<T>) nextIndex).getError());
                    }
                    // Saving the index after emitting makes a later call resume after this node
                    // instead of sending it again.
                    subscriber.setIndex(nextIndex);
                } else {
                    return;
                }
            }
        }
    }

    public static abstract class Node<T>
    {
        /**
         * Link to the following node, set when the next node is appended after this tail.
         */
        public AtomicReference<Node<T>> next = new AtomicReference<>();

        public final AtomicReference<Node<T>> getNext() {
            return next;
        }

        public Node() {}

        public Node(DefaultConstructorMarker marker) {
            this();
        }

        public static final class ErrorNode<T> extends Node<T>
        {
            public final Throwable error;

            public ErrorNode(Throwable error) {
                super(null);
                this.error = error;
            }

            public final Throwable getError() {
                return error;
            }

            @Override
            public boolean equals(Object o) {
                if(this == o) {
                    return true;
                }
                if(!(o instanceof ErrorNode)) {
                    return false;
                }
                ErrorNode<?> other = (ErrorNode<?>) o;
                // Intrinsics.areEqual counts two nulls as equal and otherwise uses equals, so
                // error nodes compare by their error, not by list position.
                if(!Intrinsics.areEqual(error, other.error)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                return error.hashCode();
            }

            @Override
            public String toString() {
                return "ErrorNode(t=" + error + ")";
            }
        }

        public static final class ItemNode<T> extends Node<T>
        {
            public final T item;

            public ItemNode(T item) {
                super(null);
                this.item = item;
            }

            public final T getItem() {
                return item;
            }

            @Override
            public boolean equals(Object o) {
                if(this == o) {
                    return true;
                }
                if(!(o instanceof ItemNode)) {
                    return false;
                }
                ItemNode<?> other = (ItemNode<?>) o;
                if(!Intrinsics.areEqual(item, other.item)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                T value = item;
                // Matches equals, which compares items: a null item hashes to 0.
                return value == null ? 0 : value.hashCode();
            }

            @Override
            public String toString() {
                return "ItemNode(item=" + item + ")";
            }
        }
    }
}
