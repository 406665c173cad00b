package com.syvitix.android.upload;

/**
 * One upload that UploadIds runs in the background: it has an id of its own, can be run again
 * after a failure and stops between its steps once cancelled.
 */
public abstract class UploadTask implements Runnable {

    private final int id = UploadIds.nextId();
    private volatile boolean cancelled;
    private UploadNotification.Info notification;

    public int getId() {
        return id;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    void cancel() {
        cancelled = true;
    }

    void setNotification(UploadNotification.Info notification) {
        this.notification = notification;
    }

    public UploadNotification.Info getNotification() {
        return notification;
    }
}
