/*
 * Builds the whole screen in code as a FrameLayout. Children are stacked in the order they are
 * added, and later ones draw on top: player, preview, header, add button, chat, write field, info,
 * loader and error. LiveContract.View is served by handing out the inner views, with the header as
 * spectators, the info view as ended, ended-play and upcoming, and null for the other parts.
 * resume, pause and release are forwarded to the presenter. The write field appears once it gets a
 * WriteContract presenter. Its action-link line is driven through the ActionLinksSnippetView calls
 * and needs setActionLinksPresenter before any of them.
 */
package com.vk.libvideo.live.views.live;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vk.dto.actionlinks.ActionLink;
import com.vk.dto.common.Image;
import com.vk.libvideo.R;
import com.vk.libvideo.live.views.actionlinkssnippet.ActionLinksSnippetContract;
import com.vk.libvideo.live.views.addbutton.AddButtonContract;
import com.vk.libvideo.live.views.addbutton.AddButtonView;
import com.vk.libvideo.live.views.chat.ChatContract;
import com.vk.libvideo.live.views.counter.CounterContract;
import com.vk.libvideo.live.views.ended.EndedContract;
import com.vk.libvideo.live.views.error.ErrorContract;
import com.vk.libvideo.live.views.gifts.GiftsContract;
import com.vk.libvideo.live.views.menubutton.MenuButtonContract;
import com.vk.libvideo.live.views.overlay.OverlayContract;
import com.vk.libvideo.live.views.reactions.ReactionsContract;
import com.vk.libvideo.live.views.spectators.SpectatorsContract;
import com.vk.libvideo.live.views.stat.StatContract;
import com.vk.libvideo.live.views.upcoming.UpcomingContract;
import com.vk.libvideo.live.views.write.WriteContract;
import com.vk.libvideo.ui.VideoView;
import com.vk.media.player.video.PreviewImageView;
import com.vk.media.player.video.VideoTextureView;

/**
 * One live stream on screen: the player with the stream's cover under it, the header (title, whose
 * it is, spectators), the add button, the chat, the ended/upcoming note, the write field with the
 * stream's action link, and the loader and error. The screen has no gifts, reactions, counter,
 * overlay, menu or statistics panel: those parts are null.
 */
public class LiveView extends FrameLayout implements LiveContract.View {
    private final VideoView player;
    private final PreviewImageView preview;
    private final ProgressBar loader;
    private final LinearLayout errorView;
    private final TextView errorText;
    private final Button errorAction;
    private final HeaderView header;
    private final AddButtonView addButton;
    private final ChatView chat;
    private final InfoView info;
    private final WriteView write;
    private LiveContract.Presenter presenter;
    private Image backImage;

    public LiveView(Context context) {
        super(context);
        player = new VideoView(context);
        // The player fills the frame under everything else. The preview is added next at the same
        // size, so it draws over the player.
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        preview = new PreviewImageView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        header = new HeaderView(context);
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        addButton = new AddButtonView(context, null);
        addButton.setId(R.id.live_add_button);
        // The add button starts gone, and clear hides it again.
        addButton.setVisibility(GONE);
        addView(addButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        chat = new ChatView(context);
        addView(chat, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        write = new WriteView(context);
        // The chat and the write field share bottom gravity. The next line lifts the chat 96 dp
        // off the bottom edge, which is 288 px at density 3, so its last lines stand above the
        // area where the write field sits.
        addView(write, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        ((LayoutParams) chat.getLayoutParams()).bottomMargin = (int) (96 * getResources().getDisplayMetrics().density);
        info = new InfoView(context);
        addView(info, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loader = new ProgressBar(context);
        // The loader is added visible, so it shows from the start until hideLoader is called.
        addView(loader, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        // The error block starts gone and is shown only by showError.
        errorView.setVisibility(GONE);
        errorText = text(context, R.id.live_error);
        errorView.addView(errorText);
        errorAction = new Button(context);
        errorAction.setId(R.id.live_error_action);
        errorView.addView(errorAction);
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * This shared helper makes a white TextView with the given id. Chat lines pass NO_ID.
     */
    static TextView text(Context context, int id) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setTextColor(Color.WHITE);
        return view;
    }

    public void setPresenter(LiveContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public LiveContract.Presenter getPresenter() {
        return presenter;
    }

    public VideoView getPlayer() {
        return player;
    }

    public PreviewImageView getPreviewImageView() {
        return preview;
    }

    /**
     * The texture view is taken from the player each time this is called, not kept in a field of
     * its own.
     */
    public VideoTextureView getVideoTextureView() {
        return player.getVideoView();
    }

    /**
     * This no-argument overload returns the header, the part drawn over the picture. The boolean
     * overload below returns null.
     */
    public View getOverlayView() {
        return header;
    }

    public Image getBackImage() {
        return backImage;
    }

    /** The parts over the picture fade out while the stream is dragged away, and back in after. */
    public void setVisibilityFaded(boolean visible) {
        // The fade changes only alpha over 200 ms. A faded view still takes its space and still
        // receives touches. The loader, error, info and preview are not faded.
        float alpha = visible ? 1f : 0f;
        header.animate().alpha(alpha).setDuration(200).start();
        addButton.animate().alpha(alpha).setDuration(200).start();
        chat.animate().alpha(alpha).setDuration(200).start();
        write.animate().alpha(alpha).setDuration(200).start();
    }

    public void onDragStarted() {
        setVisibilityFaded(false);
    }

    public void onDragEnded() {
        setVisibilityFaded(true);
    }

    /**
     * Showing the screen fades the parts back in, in case a drag left them faded.
     */
    public void onShown() {
        setVisibilityFaded(true);
    }

    public void resume() {
        if (presenter != null) {
            // Without a presenter, resume, pause and release do nothing.
            presenter.onReturn();
        }
    }

    public void pause() {
        if (presenter != null) {
            presenter.onBackground();
        }
    }

    public void release() {
        if (presenter != null) {
            // The order is: tell the presenter the view closed, pause it, then release the player.
            // The cast needs the presenter to be a LivePresenter.
            presenter.onViewClosed();
            ((LivePresenter) presenter).onPause();
            presenter.releasePlayer();
        }
    }

    @Override
    public void setBackImage(Image image) {
        backImage = image;
    }

    @Override
    public void showLoader() {
        loader.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoader() {
        loader.setVisibility(GONE);
    }

    @Override
    public void showError(String message, String action, ErrorContract.OnRetryListener listener) {
        errorText.setText(message);
        errorAction.setText(action);
        // A null action hides the retry button. Each call sets a new click listener, replacing the
        // earlier one, and a null listener makes the click do nothing.
        errorAction.setVisibility(action != null ? VISIBLE : GONE);
        errorAction.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry();
            }
        });
        errorView.setVisibility(VISIBLE);
    }

    @Override
    public void hideError() {
        errorView.setVisibility(GONE);
    }

    @Override
    public void clear() {
        // This empties the header's title, owner and spectators, hides the add button, drops every
        // chat line, hides the info view, and empties and hides the write field.
        header.bind(null, null);
        header.spectators.setText(null);
        addButton.setVisibility(GONE);
        chat.removeAllViews();
        info.setVisibility(GONE);
        write.clear();
        write.setVisibility(GONE);
    }

    @Override
    public void showPanel(String title, ViewGroup panel) {
        // Each call adds the panel as a new child across the bottom, on top of everything added
        // before it. A panel that already has a parent makes addView throw.
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public ChatContract.View getChatView(boolean fullscreen) {
        // The same chat view serves both modes.
        return chat;
    }

    @Override
    public MenuButtonContract.View getMenuButtonView(boolean fullscreen) {
        return null;
    }

    @Override
    public AddButtonContract.View getAddButtonView(boolean fullscreen) {
        return addButton;
    }

    @Override
    public SpectatorsContract.View getSpectatorsView(boolean fullscreen) {
        // The header doubles as the spectators view, through its setSpectators.
        return header;
    }

    @Override
    public OverlayContract.View getOverlayView(boolean fullscreen) {
        return null;
    }

    @Override
    public WriteContract.View getWriteView(boolean fullscreen) {
        return write;
    }

    @Override
    public EndedContract.View getEndedView(boolean fullscreen) {
        // One info view serves ended, ended-play and upcoming. Which text it shows depends on the
        // setPresenter overload called last.
        return info;
    }

    @Override
    public EndedContract.View getEndedPlayView(boolean fullscreen) {
        return info;
    }

    @Override
    public UpcomingContract.View getUpcomingView(boolean fullscreen) {
        return info;
    }

    @Override
    public CounterContract.View getCounterView(boolean fullscreen) {
        // The counter, gifts, reactions and statistics parts are null on this screen, as are the
        // menu and overlay, so callers must allow for null.
        return null;
    }

    @Override
    public GiftsContract.View getGiftsView(boolean fullscreen) {
        return null;
    }

    @Override
    public ReactionsContract.View getReactionsView(boolean fullscreen) {
        return null;
    }

    @Override
    public StatContract.View getStatView(boolean fullscreen) {
        return null;
    }

    /** The stream's title, whose it is and how many watch it. */
    static class HeaderView extends LinearLayout implements SpectatorsContract.View {
        final TextView title;
        final TextView owner;
        final TextView spectators;

        HeaderView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            title = text(context, R.id.live_title);
            owner = text(context, R.id.live_owner);
            spectators = text(context, R.id.live_spectators);
            addView(title);
            addView(owner);
            addView(spectators);
        }

        @Override
        public void setPresenter(SpectatorsContract.Presenter presenter) {
        }

        @Override
        public void bind(String titleText, String ownerName) {
            title.setText(titleText);
            owner.setText(ownerName);
        }

        @Override
        public void setSpectators(int count) {
            // The count both picks the plural form and is formatted into it, so 1 and 5 can read
            // differently.
            spectators.setText(getResources().getQuantityString(R.plurals.live_spectators, count, count));
        }
    }

    /** The comments, newest last. */
    static class ChatView extends LinearLayout implements ChatContract.View, ActionLinksSnippetContract.ActionLinksSnippetView {
        private ActionLinksSnippetContract.ActionLinksSnippetPresenterContract actionLinks;

        ChatView(Context context) {
            super(context);
            setId(R.id.live_chat);
            setOrientation(VERTICAL);
        }

        @Override
        public void setPresenter(ChatContract.Presenter presenter) {
        }

        @Override
        public void setActionLinksPresenter(ActionLinksSnippetContract.ActionLinksSnippetPresenterContract presenter) {
            actionLinks = presenter;
        }

        @Override
        public void addMessage(String author, String text) {
            // The new line is the last child, so the next line sets its text. An empty author
            // shows the text alone, and otherwise the line reads "author: text".
            addView(text(getContext(), NO_ID));
            ((TextView) getChildAt(getChildCount() - 1)).setText(author.isEmpty() ? text : author + ": " + text);
        }

        @Override
        public void updateActionState() {
        }

        @Override
        public void setActionButtonClickCount(int count) {
        }

        @Override
        public void showActions() {
        }

        @Override
        public void hideActions() {
        }

        @Override
        public void onChangeStarted() {
        }

        @Override
        public void onLinkAdded() {
        }

        @Override
        public void onLinkRemoved() {
        }
    }

    /** The comment field with its send button, and the stream's action link above them. */
    static class WriteView extends LinearLayout implements WriteContract.View, ActionLinksSnippetContract.ActionLinksSnippetView {
        private final TextView actionLink;
        private final EditText input;
        private final Button send;
        private WriteContract.Presenter presenter;
        private ActionLinksSnippetContract.ActionLinksSnippetPresenterContract actionLinks;
        /**
         * This is the last count given. It is shown after the link's title only when it is above
         * zero.
         */
        private int clickCount;

        WriteView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            // The write field stays gone until setPresenter makes it visible.
            setVisibility(GONE);
            actionLink = text(context, R.id.live_action_link);
            actionLink.setVisibility(GONE);
            // A click on the link reaches actionLinks, so setActionLinksPresenter must come before
            // the link can be shown and clicked.
            actionLink.setOnClickListener(v -> actionLinks.onActionClicked());
            addView(actionLink);
            input = new EditText(context);
            input.setId(R.id.live_write_input);
            addView(input);
            send = new Button(context);
            send.setId(R.id.live_write_send);
            send.setText(R.string.live_send);
            send.setOnClickListener(v -> {
                String text = input.getText().toString().trim();
                // The text is trimmed, and blank input is not sent. The field is cleared only by
                // clear, not after sending.
                if (!text.isEmpty() && presenter != null) {
                    presenter.send(text);
                }
            });
            addView(send);
        }

        @Override
        public void setPresenter(WriteContract.Presenter presenter) {
            this.presenter = presenter;
            setVisibility(VISIBLE);
        }

        @Override
        public void clear() {
            input.setText(null);
        }

        @Override
        public void setEnabled(boolean enabled) {
            // This enables the input and the send button but not the action-link line, which
            // updateActionState and onLinkAdded control.
            super.setEnabled(enabled);
            input.setEnabled(enabled);
            send.setEnabled(enabled);
        }

        @Override
        public void setActionLinksPresenter(ActionLinksSnippetContract.ActionLinksSnippetPresenterContract presenter) {
            actionLinks = presenter;
        }

        @Override
        public void updateActionState() {
            // The link is disabled while the presenter reports an action in progress.
            actionLink.setEnabled(!actionLinks.isActionInProgress());
        }

        @Override
        public void setActionButtonClickCount(int count) {
            // The count is stored and the link is then redrawn through onLinkAdded, which hides
            // the line when no link is selected.
            clickCount = count;
            onLinkAdded();
        }

        @Override
        public void showActions() {
            // The line shows only when a link is selected, and is hidden otherwise.
            actionLink.setVisibility(actionLinks.hasSelectedLink() ? VISIBLE : GONE);
        }

        @Override
        public void hideActions() {
            actionLink.setVisibility(GONE);
        }

        @Override
        public void onChangeStarted() {
            // The link is disabled as soon as a change starts. onLinkAdded enables it again.
            actionLink.setEnabled(false);
        }

        @Override
        public void onLinkAdded() {
            ActionLink link = actionLinks.getSelectedLink();
            if (link == null) {
                onLinkRemoved();
                return;
            }
            // The title is used when present, and the link's address otherwise. For example, a
            // title "Shop" with 3 clicks shows "Shop · 3", and with 0 clicks shows "Shop".
            String title = link.getTitle() != null ? link.getTitle() : link.getLink();
            actionLink.setText(clickCount > 0 ? title + " · " + clickCount : title);
            actionLink.setEnabled(true);
            actionLink.setVisibility(VISIBLE);
        }

        @Override
        public void onLinkRemoved() {
            // The text is dropped along with the line, so a later onLinkAdded always rebuilds it.
            actionLink.setText(null);
            actionLink.setVisibility(GONE);
        }
    }

    /** What a stream that ended, or has not begun, tells. */
    static class InfoView extends TextView implements EndedContract.View, UpcomingContract.View {
        /**
         * This is set by whichever setPresenter ran last. It defaults to false, which gives the
         * upcoming text.
         */
        private boolean ended;

        InfoView(Context context) {
            super(context);
            setId(R.id.live_info);
            setTextColor(Color.WHITE);
            setVisibility(GONE);
        }

        @Override
        public void setPresenter(EndedContract.Presenter presenter) {
            ended = true;
        }

        @Override
        public void setPresenter(UpcomingContract.Presenter presenter) {
            ended = false;
        }

        @Override
        public void bind(String title, String ownerName) {
            // Only the title is put into the string. The owner name is not shown by this view.
            setText(getContext().getString(ended ? R.string.live_ended : R.string.live_upcoming, title));
            setVisibility(VISIBLE);
        }
    }
}
