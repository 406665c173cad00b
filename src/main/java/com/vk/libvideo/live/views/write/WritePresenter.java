/*
 * Posts the viewer's chat text as a video comment and echoes the result into the chat. start turns
 * the input on or off from the video's comment flag, and close always turns it off. The
 * collaborators are set later through setters, so any of them may still be null. send builds the
 * API request itself. Its success callback clears the view and passes a new chat event, holding
 * the returned id, to the chat presenter if one is set.
 */
package com.vk.libvideo.live.views.write;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.VideoFile;
import com.vk.dto.live.LiveEventModel;
import com.vk.dto.user.UserProfile;
import com.vk.libvideo.live.base.LiveStatNew;
import com.vk.libvideo.live.views.actionlinkssnippet.ActionLinksSnippetContract;
import com.vk.libvideo.live.views.chat.ChatContract;
import com.vk.libvideo.live.views.gifts.GiftsContract;
import com.vk.libvideo.live.views.reactions.ReactionsContract;
import com.vk.log.L;

import org.json.JSONObject;

/** Sends the viewer's comment to the stream (video.createComment) and shows it in the chat once sent. */
public class WritePresenter implements WriteContract.Presenter {
    private final VideoFile videoFile;
    private final UserProfile currentUser;
    private final String hint;
    private final boolean streamer;
    private final ActionLinksSnippetContract.ActionLinksSnippetPresenterContract actionLinksPresenter;
    private final WriteContract.View view;
    private LiveStatNew stat;
    private ReactionsContract.Presenter reactionsPresenter;
    private ChatContract.Presenter chatPresenter;
    private GiftsContract.View giftsView;

    public WritePresenter(VideoFile videoFile, UserProfile currentUser, String hint, boolean streamer,
                          ActionLinksSnippetContract.ActionLinksSnippetPresenterContract actionLinksPresenter, WriteContract.View view) {
        this.videoFile = videoFile;
        this.currentUser = currentUser;
        this.hint = hint;
        this.streamer = streamer;
        this.actionLinksPresenter = actionLinksPresenter;
        this.view = view;
    }

    @Override
    public void setStat(LiveStatNew stat) {
        this.stat = stat;
    }

    @Override
    public void start() {
        // The input follows the video's canComment flag, so it stays off for videos that do not
        // allow comments.
        view.setEnabled(videoFile.canComment);
    }

    @Override
    public void close() {
        view.setEnabled(false);
    }

    @Override
    public void setReactionsPresenter(ReactionsContract.Presenter presenter) {
        reactionsPresenter = presenter;
    }

    @Override
    public void setChatPresenter(ChatContract.Presenter presenter) {
        // May stay null; send checks for it before echoing the comment.
        chatPresenter = presenter;
    }

    @Override
    public void setGiftsView(GiftsContract.View view) {
        giftsView = view;
    }

    @Override
    public void send(String text) {
        new ApiRequest<Integer>("video.createComment") {
            @Override
            public Integer parseResponse(JSONObject r) {
                // optInt gives 0 when "response" is missing or is not a number, so a malformed
                // reply still reaches the success branch with id 0.
                return r.optInt("response");
            }
        }.param("owner_id", videoFile.ownerId.getValue()).param("video_id", videoFile.videoId).param("message", text)
                .toUiObservable()
                .subscribe(id -> {
                    // Runs only on success. On failure the error goes to L::d, the input keeps its
                    // text, and nothing is added to the chat.
                    view.clear();
                    if (chatPresenter != null) {
                        // The comment is echoed from local data (the sent text and currentUser)
                        // together with the id the server returned.
                        chatPresenter.onEvent(new LiveEventModel(id, text, currentUser));
                    }
                }, L::d);
    }
}
