package uploadmanager;

import com.syvitix.android.upload.UploadIds;
import com.syvitix.android.upload.UploadNotification;
import com.syvitix.android.upload.UploadTask;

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
}
