/*
 * Runs one story upload on the calling thread. It gets an upload URL from the API method the
 * subclass names, posts the file there as a multipart form with the subclass's media type, then
 * passes the server's upload_result to stories.save and builds a StoryEntry from the first saved
 * item. Results reach StoriesController through a main-thread Handler. Cancellation is checked
 * between the network steps, and a cancelled run stops without reporting anything.
 */
package com.syvitix.android.upload.tasks;

import android.os.Handler;
import android.os.Looper;

import com.syvitix.android.upload.UploadTask;
import com.vk.api.base.ApiRequest;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.StoryUploadParams;
import com.vk.log.L;
import com.vk.stories.StoriesController;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A story's upload: asks the API for an upload address (stories.getPhotoUploadServer or
 * stories.getVideoUploadServer with where the story goes), sends the file there and saves the
 * story with what the upload server answered (stories.save). Progress, the new story or the
 * failure go to StoriesController on the main thread.
 */
abstract class StoryUploadTask extends UploadTask {

    /**
     * One client and one handler are shared by every story upload.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final String path;
    private final StoriesController.UploadRequest request;

    StoryUploadTask(String path, int requestId, StoriesController.UploadRequest request) {
        this.path = path;
        // When no request is passed in, it is looked up by requestId. If it is still null, the
        // server call is made without any story params.
        this.request = request != null ? request : StoriesController.takeUploadRequest(requestId);
    }

    abstract String serverMethod();

    abstract String mimeType();

    @Override
    public void run() {
        final int id = getId();
        try {
            File file = new File(path);
            // A missing file fails before any network call and ends in the catch as a reported
            // failure.
            if (!file.exists()) {
                throw new java.io.FileNotFoundException(path);
            }
            ApiRequest<JSONObject> server = new ApiRequest<>(serverMethod());
            StoryUploadParams params = request != null ? request.uploadParams : null;
            if (params != null) {
                server.param("add_to_news", params.isPublishToStories());
                if (params.getGroupId() != 0) {
                    server.param("group_id", params.getGroupId());
                }
                if (params.isReply()) {
                    // Sent as the owner id and story id joined by an underscore: owner 5 and story
                    // 17 give "5_17".
                    server.param("reply_to_story", params.getParentStory().getStory().ownerId + "_" + params.getParentStory().getStory().id);
                }
                List<Integer> receivers = params.getReceiverIds();
                if (!receivers.isEmpty()) {
                    // Receivers are sent as one comma-separated list, such as "1,2,3".
                    server.param("user_ids", android.text.TextUtils.join(",", receivers));
                }
            }
            String uploadUrl = server.executeSync().getJSONObject("response").getString("upload_url");
            // Checked after each blocking network step. Returning here reports neither success nor
            // failure.
            if (isCancelled()) {
                return;
            }
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.get(mimeType())))
                    .build();
            // Progress is reported at two points only: zero before sending, and the full length
            // after a successful upload, with nothing in between.
            final long length = file.length();
            post(new Runnable() {
                @Override
                public void run() {
                    StoriesController.onUploadProgress(id, 0, (int) length, false);
                }
            });
            String uploadResult;
            // try-with-resources closes the response whether or not reading its body succeeds.
            try (Response response = client.newCall(new Request.Builder().url(uploadUrl).post(body).build()).execute()) {
                // A non-2xx status or a missing body becomes an IOException and so a reported
                // failure.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("Upload failed: " + response.code());
                }
                uploadResult = new JSONObject(response.body().string()).getString("upload_result");
            }
            if (isCancelled()) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    StoriesController.onUploadProgress(id, (int) length, (int) length, false);
                }
            });
            JSONObject saved = new ApiRequest<JSONObject>("stories.save").param("upload_results", uploadResult)
                    .executeSync().getJSONObject("response");
            // Only the first saved item becomes the story entry.
            final StoryEntry entry = new StoryEntry(saved.getJSONArray("items").getJSONObject(0));
            post(new Runnable() {
                @Override
                public void run() {
                    StoriesController.onUploadFinished(id, entry);
                }
            });
        } catch (Exception e) {
            // Every exception, including a missing JSON field, ends here and is reported as a
            // failed upload for this id.
            L.e(e, "story upload failed");
            post(new Runnable() {
                @Override
                public void run() {
                    StoriesController.onUploadFailed(id);
                }
            });
        }
    }

    /**
     * Progress, finish and failure callbacks all pass through here onto the main looper.
     */
    private static void post(Runnable r) {
        main.post(r);
    }
}
