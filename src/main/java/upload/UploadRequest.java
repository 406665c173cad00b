package upload;

import android.net.Uri;

import com.syvitix.android.attachments.DocumentAttachment;
import com.syvitix.android.upload.UploadTask;
import com.vk.api.base.Document;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.common.id.UserId;
import com.vk.eventbus.RxBus;
import com.vk.log.L;
import com.vk.upload.DocumentUploadJob;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import events.AttachmentAddedEvent;

/**
 * Uploads one file as a document of an owner through DocumentUploadJob (docs.getUploadServer, or
 * docs.getWallUploadServer for a wall post, the upload, then docs.save); a picked content is first
 * copied to the cache. When announce is set, the saved document goes out on the app's bus as an
 * added attachment, so the open document lists show it.
 */
public class UploadRequest extends UploadTask {
    public final Uri fileUri;
    public final UserId ownerId;
    public final boolean wall;
    public final boolean announce;
    private volatile Document result;

    public UploadRequest(Uri fileUri, UserId ownerId, boolean wall, boolean announce) {
        this.fileUri = fileUri;
        this.ownerId = ownerId;
        this.wall = wall;
        this.announce = announce;
    }

    /** The saved document, once the upload finished. */
    public Document getResult() {
        return result;
    }

    @Override
    public void run() {
        try {
            if (isCancelled()) return;
            String path = localPath(fileUri);
            DocumentUploadJob.Target target = wall ? DocumentUploadJob.Target.WALL : DocumentUploadJob.Target.DOCUMENTS;
            Document saved = (Document) new DocumentUploadJob(path, (int) ownerId.getValue(), target).onExecute();
            if (isCancelled()) return;
            result = saved;
            if (announce && result != null) {
                RxBus.instance().send(new AttachmentAddedEvent(new DocumentAttachment(result)));
            }
        } catch (Exception e) {
            // The upload stays unsaved; UploadIds can run it again.
            L.e(e, "document upload failed");
        }
    }

    /**
     * The path of a picked file: a file Uri's own, else a copy of the content in the cache under
     * its own name, which the upload sends.
     */
    public static String localPath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
        File dir = new File(AppContextHolder.context.getCacheDir(), "uploads");
        dir.mkdirs();
        File file = new File(dir, new File(name).getName());
        try (InputStream in = AppContextHolder.context.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IllegalStateException("no file " + uri);
            Files.write(file.toPath(), readAll(in));
        }
        return file.getAbsolutePath();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
