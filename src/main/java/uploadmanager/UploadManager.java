/*
 * Starts upload tasks through UploadIds, and wraps a bare upload job in a task that reports its
 * progress and outcome on UploadEventBus under the task's id. enqueue starts the wrapper and
 * answers that id, which cancel takes and every posted event carries. setNotification builds the
 * given builder and copies its title, text and intent into UploadIds' info.
 */
package uploadmanager;

import com.syvitix.android.upload.UploadIds;
import com.syvitix.android.upload.UploadNotification;
import com.syvitix.android.upload.UploadTask;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.log.L;
import com.vk.upload.base.UploadJob;

import java.io.File;

import shared.UploadEventBus;
import shared.UploadFailureEvent;
import shared.UploadProgressEvent;
import shared.UploadSuccessEvent;

/** Starts uploads in the background (UploadIds), each with the notification it shows. */
public final class UploadManager {
    private UploadManager() {
    }

    public static void setNotification(UploadTask task, com.vk.upload.impl.UploadNotification.Builder notification) {
        com.vk.upload.impl.UploadNotification.Params params = notification.build();
        UploadIds.setNotification(task, new UploadNotification.Info(params.getTitle(), params.getText(), params.getIntent()));
    }

    public static void start(UploadTask task) {
        UploadIds.start(task);
    }

    /** Runs the job in the background; its progress, result or failure go to UploadEventBus under the id answered. */
    public static int enqueue(UploadJob job) {
        UploadTask task = new JobTask(job);
        UploadIds.start(task);
        return task.getId();
    }

    public static void cancel(int id, String reason) {
        L.d("upload " + id + " cancelled: " + reason);
        UploadIds.cancel(id);
    }

    private static final class JobTask extends UploadTask {
        private final UploadJob job;

        JobTask(UploadJob job) {
            this.job = job;
        }

        @Override
        public void run() {
            // The file's length is the total for both progress events; File.length gives 0 for a
            // missing file, so progress then reads 0 of 0.
            long total = new File(job.getFilePath()).length();
            UploadEventBus.get().post(new UploadProgressEvent(getId(), 0, total));
            try {
                Object result = job.onExecute();
                // Once cancelled, the task posts nothing more: neither the finished progress nor
                // the result, nor a failure below.
                if (!isCancelled()) {
                    UploadEventBus.get().post(new UploadProgressEvent(getId(), total, total));
                    UploadEventBus.get().post(new UploadSuccessEvent(getId(), result));
                }
            } catch (Exception e) {
                if (!isCancelled()) {
                    // Only API execution errors carry a code; any other exception reports 0 with
                    // its message.
                    int code = e instanceof VKApiExecutionException ? ((VKApiExecutionException) e).getCode() : 0;
                    UploadEventBus.get().post(new UploadFailureEvent(getId(), code, e.getMessage()));
                }
            }
        }
    }
}
