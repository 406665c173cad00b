package com.syvitix.android.upload;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the app's uploads one after another in the background, by their ids: a task can be
 * cancelled, and a failed one run again.
 */
public final class UploadIds {

    private static final AtomicInteger lastId = new AtomicInteger();
    private static final ConcurrentHashMap<Integer, UploadTask> tasks = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private UploadIds() {
    }

    public static int nextId() {
        return lastId.incrementAndGet();
    }

    public static void setNotification(UploadTask task, UploadNotification.Info info) {
        task.setNotification(info);
    }

    public static void start(UploadTask task) {
        tasks.put(task.getId(), task);
        executor.execute(task);
    }

    /** Runs a known task again; an unknown or cancelled id is ignored. */
    public static void retry(int id) {
        UploadTask task = tasks.get(id);
        if (task != null && !task.isCancelled()) {
            executor.execute(task);
        }
    }

    public static void cancel(int id) {
        UploadTask task = tasks.remove(id);
        if (task != null) {
            task.cancel();
        }
    }
}
