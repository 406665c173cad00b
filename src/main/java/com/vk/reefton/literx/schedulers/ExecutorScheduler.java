/*
 * Runs scheduled work one task at a time on the given Executor, in the order it was scheduled.
 * schedule wraps each runnable in a disposable Job, queues it and counts it in wip. Only the call
 * that raises wip from zero submits the shared DrainTask, which runs queued jobs until the count
 * falls back to zero. Delayed work waits on a ScheduledExecutorService and then goes through
 * schedule, so it joins the same serial queue.
 */
package com.vk.reefton.literx.schedulers;

import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import com.vk.reefton.literx.Disposable;
import com.vk.reefton.literx.RxPlugins;
import com.vk.reefton.literx.ScheduledExecutors;
import com.vk.reefton.literx.Scheduler;

public final class ExecutorScheduler extends Scheduler
{
    public final Executor executor;

    public ExecutorScheduler(Executor executor) {
        this.executor = executor;
    }

    /// Internal api:

    public final AtomicInteger wip = new AtomicInteger();

    public final ConcurrentLinkedDeque<Runnable> queue = new ConcurrentLinkedDeque<Runnable>();

    public final DrainTask drainTask = new DrainTask();

    public final class DrainTask implements Runnable
    {
        @Override
        public void run() {
            while(true) {
                var runnable = queue.poll();
                if(runnable == null) {
                    return;
                } else {
                    runnable.run();
                }
                // Example: three jobs queued before the drain starts leave wip at 3; the loop runs
                // all three, counting down 2, 1, 0, then stops. A job scheduled meanwhile has
                // already raised wip, so this loop runs it and no second drain is submitted.
                var remaining = wip.decrementAndGet();
                if(remaining == 0) {
                    return;
                }
            }
        }
    }

    public class Job extends AtomicBoolean implements Runnable, Disposable
    {
        private final Runnable originalRunnable;

        public final Runnable getOriginalRunnable() {
            return originalRunnable;
        }

        public Job(Runnable originalRunnable) {
            this.originalRunnable = originalRunnable;
        }

        @Override
        public boolean isDisposed() {
            return get();
        }

        @Override
        public void dispose() {
            set(true);
        }

        @Override
        public void run() {
            // A job disposed before its turn is still polled and counted down in wip, but its
            // runnable is skipped.
            if(!isDisposed()) {
                originalRunnable.run();
            }
        }
    }

    public final class DelayedJob extends Job
    {
        public DelayedJob(Runnable runnable) {
            super(runnable);
        }

        @Override
        public void run() {
            // When the delay ends, the original runnable is queued through schedule; disposing
            // this job before then keeps it from being queued.
            if(!isDisposed()) {
                schedule(getOriginalRunnable());
            }
        }
    }

    /// Scheduler interface:

    @Override
    public Disposable schedule(Runnable runnable) {
        var job = new Job(runnable);
        queue.offer(job);
        // getAndIncrement returns the old count, so only the change from 0 submits drainTask;
        // while work is pending, the running drain picks the new job up.
        if(wip.getAndIncrement() == 0) {
            try {
                executor.execute(drainTask);
            } catch (RejectedExecutionException e) {
                RxPlugins.INSTANCE.onError(e);
            }
        }
        return job;
    }

    @Override
    public Disposable scheduleDelayed(Runnable work, long delay, TimeUnit timeUnit) {
        final Job job = new DelayedJob(work);
        try {
            // Executors that cannot delay fall back to the shared executor from
            // ScheduledExecutors, which only waits out the delay before the job hands its work to
            // this scheduler's queue.
            if (executor instanceof ScheduledExecutorService) {
                ScheduledExecutorService scheduledExecutor = (ScheduledExecutorService) executor;
                scheduledExecutor.schedule(job, delay, timeUnit);
            } else {
                ScheduledExecutors.INSTANCE.getExecutor().schedule(job, delay, timeUnit);
            }
        } catch (RejectedExecutionException e) {
            RxPlugins.INSTANCE.onError(e);
        }
        return job;
    }
}
