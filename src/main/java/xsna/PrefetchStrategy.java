package xsna;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.MessageQueue;

import java.util.PriorityQueue;

/**
 * When a pool makes its views: Default all at once, IdlePrefetch in the main thread's idle time, a few milliseconds
 * a pass, the lowest priority value first.
 */
public abstract class PrefetchStrategy {

    /** A pool's filling: step makes one view and tells whether more are to come. */
    public interface Task {
        int priority();

        boolean step();
    }

    public abstract void start(Task task);

    public abstract void cancel(Task task);

    public static final class Default extends PrefetchStrategy {
        public static final Default INSTANCE = new Default();

        @Override
        public void start(Task task) {
            while (task.step()) {
            }
        }

        @Override
        public void cancel(Task task) {
        }
    }

    public static final class IdlePrefetch extends PrefetchStrategy implements MessageQueue.IdleHandler {
        public static final IdlePrefetch INSTANCE = new IdlePrefetch();
        private static final long PASS_MS = 8;

        private final PriorityQueue<Task> tasks = new PriorityQueue<>(4, (a, b) -> Integer.compare(a.priority(), b.priority()));

        @Override
        public synchronized void start(Task task) {
            if (!tasks.contains(task)) {
                tasks.add(task);
            }
            MessageQueue queue = Looper.getMainLooper().getQueue();
            queue.removeIdleHandler(this);
            queue.addIdleHandler(this);
        }

        @Override
        public synchronized void cancel(Task task) {
            tasks.remove(task);
        }

        @Override
        public synchronized boolean queueIdle() {
            long end = SystemClock.uptimeMillis() + PASS_MS;
            while (!tasks.isEmpty() && SystemClock.uptimeMillis() < end) {
                Task task = tasks.peek();
                if (!task.step()) {
                    tasks.remove(task);
                }
            }
            if (tasks.isEmpty()) {
                return false;
            }
            // The queue calls its idle handlers once it has run a message again, so an empty one wakes it.
            new Handler(Looper.getMainLooper()).post(() -> { });
            return true;
        }
    }
}
