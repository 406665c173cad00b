package upload;

import android.net.Uri;

import com.syvitix.android.api.docs.DocsGetUploadServer;
import com.syvitix.android.api.docs.DocsSave;
import com.syvitix.android.attachments.DocumentAttachment;
import com.syvitix.android.upload.UploadTask;
import com.vk.api.base.Document;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.common.id.UserId;
import com.vk.eventbus.RxBus;
import com.vk.log.L;

import org.json.JSONObject;

import java.io.InputStream;

import events.AttachmentAddedEvent;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one file as a document of an owner: asks docs.getUploadServer (docs.getWallUploadServer
 * for a wall post) for the address, posts the file there and saves the answer with docs.save. When
 * announce is set, the saved document goes out on the app's bus as an added attachment, so the
 * open document lists show it.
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
            String uploadUrl = new DocsGetUploadServer((int) ownerId.getValue(), wall).executeSync();
            if (isCancelled()) return;
            byte[] bytes;
            try (InputStream in = AppContextHolder.context.getContentResolver().openInputStream(fileUri)) {
                if (in == null) throw new IllegalStateException("no file " + fileUri);
                bytes = readAll(in);
            }
            String name = fileUri.getLastPathSegment() == null ? "file" : fileUri.getLastPathSegment();
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", name, RequestBody.create(bytes, MediaType.parse("application/octet-stream")))
                    .build();
            JSONObject answer;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(uploadUrl).post(body).build()).execute()) {
                answer = new JSONObject(response.body() == null ? "{}" : response.body().string());
            }
            if (isCancelled()) return;
            DocsSave.Result saved = DocsSave.create(answer.getString("file")).executeSync();
            result = saved.document;
            if (announce && result != null) {
                RxBus.instance().send(new AttachmentAddedEvent(new DocumentAttachment(result)));
            }
        } catch (Exception e) {
            // The upload stays unsaved; UploadIds can run it again.
            L.e(e, "document upload failed");
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
