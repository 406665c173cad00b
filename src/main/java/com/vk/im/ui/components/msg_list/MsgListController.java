/*
 * Keeps one dialog's messages in an in-memory list and shows them in a RecyclerView whose adapter
 * reads that same list by position. Each load sends a history command to the engine; the reply
 * replaces the list, keeps the user's unsent messages after it, and is mirrored into a
 * StateHistory that showMsg searches. A send adds a local message with a negative local id,
 * uploads its attaches on a background thread, then submits the send command; the reply either
 * sets the server id or records the local id as failed, and the row is rebound. createView must
 * run before scrolling or view lookups have any effect, resume and pause start and stop following
 * engine events, and destroyView and destroy release the view and the subscriptions.
 */
package com.vk.im.ui.components.msg_list;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.android.im.AttachSender;
import com.vk.core.util.ColorUtils;
import com.vk.core.util.Screen;
import com.vk.dto.common.Peer;
import com.vk.im.engine.ImEngine;
import com.vk.im.engine.commands.messages.MsgHistoryGetCmd;
import com.vk.im.engine.commands.messages.MsgSendCmd;
import com.vk.im.engine.concurrent.ImExecutors;
import com.vk.im.engine.events.OnDialogsChangedEvent;
import com.vk.im.engine.internal.api_commands.messages.MessagesGetHistoryApiCmd;
import com.vk.im.engine.models.MsgMap;
import com.vk.im.engine.models.ProfilesInfo;
import com.vk.im.engine.models.attaches.Attach;
import com.vk.im.engine.models.attaches.AttachDoc;
import com.vk.im.engine.models.attaches.AttachImage;
import com.vk.im.engine.models.attaches.AttachSticker;
import com.vk.im.engine.models.dialogs.BubbleColors;
import com.vk.im.engine.models.messages.AttachContainer;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.MsgFromUser;
import com.vk.im.engine.models.messages.MsgSendSource;
import com.vk.im.engine.models.messages.NestedMsg;
import com.vk.im.engine.utils.AttachUtils;
import com.vk.im.engine.utils.collection.IntCollection;
import com.vk.im.ui.R;
import com.vk.im.ui.components.viewcontrollers.msg_list.ItemDecorationImpl;
import com.vk.im.ui.components.viewcontrollers.msg_list.SwipeToReplyCallback;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapter;
import com.vk.im.ui.components.viewcontrollers.msg_list.entry.MsgListItem;
import com.vk.im.ui.fragments.MsgListCallback;
import com.vk.im.ui.views.FrescoImageView;
import com.vk.im.ui.views.MsgBubbleLayout;
import com.vk.im.ui.views.msg.MsgStatus;
import com.vk.im.ui.views.msg.bubble.MsgBubblePart;
import com.vk.log.L;
import com.vk.metrics.eventtracking.VkTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import bubblestyle.BubbleStyle;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The message list of a chat: loads the dialog's history through the engine, shows it oldest
 * first, sends the user's messages and shows them at once (marked as not sent when the send
 * fails), and reloads when the engine reports the dialog changed. Long-clicking messages selects
 * them; with swipe to reply on, a message swiped to the start is answered.
 */
public class MsgListController {

    /** What the list is loading now. */
    public static class LoadState {
        /**
         * Set when startLoad begins and cleared in both its success and error handlers, including
         * when the reply belongs to a dialog that was switched away from.
         */
        private boolean loadingInit;
        private boolean loadingMore;
        private boolean loadingUpdate;

        public boolean isLoadingInit() {
            return loadingInit;
        }

        public boolean isLoadingMore() {
            return loadingMore;
        }

        public boolean isLoadingUpdate() {
            return loadingUpdate;
        }
    }

    private final MsgListConfig config;
    private final ImEngine engine;
    /**
     * The identity hash makes the tag differ per instance; it goes with every command this
     * controller submits, so resume can skip dialog-change events whose source is this controller.
     */
    private final String changerTag = "MsgListController@" + Integer.toHexString(System.identityHashCode(this));
    /**
     * The adapter's backing list: adapter position i is msgs.get(i). It holds the loaded page,
     * followed by local messages that have no server id yet.
     */
    private final List<Msg> msgs = new ArrayList<>();
    /**
     * Local ids of sends that failed; a row shows the error state only while its message also
     * still has id 0.
     */
    private final Set<Integer> failedLocalIds = new HashSet<>();
    /**
     * Toggled through List.remove and add, so membership follows Msg equality; order is the order
     * of selection.
     */
    private final List<Msg> selection = new ArrayList<>();
    private final LoadState loadState = new LoadState();
    /**
     * Mirrors the current page plus sent messages with their new ids; showMsg looks messages up
     * here instead of in msgs.
     */
    private final StateHistory history = new StateHistory(null);
    /**
     * Holds only history loads: it is cleared on a dialog switch, which drops a pending reply for
     * the old dialog, and disposed in destroy. Sends are not added to it.
     */
    private final CompositeDisposable loads = new CompositeDisposable();
    private final Adapter adapter = new Adapter();
    private ItemTouchHelper swipeToReply;
    private Disposable eventsDisposable;
    private MsgListCallback callback;
    private RecyclerView recyclerView;
    private Context context;
    private int dialogId;
    /**
     * Server id of the highlighted message; 0 means none.
     */
    private int highlightedMsgId;
    private int bottomOffset;
    /**
     * Decremented after each use, so local ids run -1, -2, -3 and never reach 0, the value
     * indexOfLocal treats as having no local id.
     */
    private int nextLocalId = -1;
    private boolean scrollEnabled = true;
    private boolean selectionEnabled;
    private boolean stickersAnimationEnabled;
    private String ref;
    private String refSource;
    private String entryPoint;

    /**
     * Copies the config's starting values; setRefs and setSelectionEnabled can change them later.
     */
    public MsgListController(MsgListConfig config) {
        this.config = config;
        this.engine = config.engine;
        this.selectionEnabled = config.selectionEnabled;
        this.ref = config.ref;
        this.refSource = config.refSource;
        this.entryPoint = config.entryPoint;
    }

    public void setCallback(MsgListCallback callback) {
        this.callback = callback;
    }

    public void setRefs(String ref, String refSource, String entryPoint) {
        this.ref = ref;
        this.refSource = refSource;
        this.entryPoint = entryPoint;
    }

    public void setStickersAnimationEnabled(boolean enabled) {
        this.stickersAnimationEnabled = enabled;
    }

    /**
     * Stored so createView can apply it to a view made later; with clipToPadding off, rows can
     * still scroll into the padded bottom area.
     */
    public void setBottomOffset(int offset) {
        this.bottomOffset = offset;
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, offset);
        }
    }

    /**
     * Must run before scrollToMsg, scrollToBottom and findAttachView do anything, since each
     * returns early while recyclerView is null. With stackFromEnd, a short list sits against the
     * bottom of the view.
     */
    public View createView(Context context, ViewGroup parent, Bundle savedInstanceState) {
        this.context = context;
        recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.msg_list);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0, 0, 0, bottomOffset);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                // setScrollEnabled(false) blocks vertical scrolling without detaching the layout
                // manager.
                return scrollEnabled && super.canScrollVertically();
            }
        };
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemDecorationImpl(adapter));
        if (config.swipeToReplyEnabled) {
            SwipeToReplyCallback swipeToReplyCallback = new SwipeToReplyCallback(context, holder -> {
                // The position is -1 for a holder that is being removed, and the bounds check
                // rejects it.
                int position = holder.getBindingAdapterPosition();
                // Only a message the server has (an id) can be answered.
                if (callback != null && position >= 0 && position < msgs.size() && msgs.get(position).getId() > 0) {
                    VkTracker.INSTANCE.logEvent("messages_reply_swipe");
                    callback.onReplyMsg(msgs.get(position));
                }
                // The callback is a Kotlin function type, so it has to return Unit.
                return Unit.INSTANCE;
            });
            swipeToReplyCallback.setIcon(ContextCompat.getDrawable(context, R.drawable.vkim_ic_swipe_to_reply_20));
            swipeToReply = new ItemTouchHelper(swipeToReplyCallback);
            swipeToReply.attachToRecyclerView(recyclerView);
        }
        return recyclerView;
    }

    public RecyclerView getViewController() {
        return recyclerView;
    }

    public int getDialogId() {
        return dialogId;
    }

    public String getChangerTag() {
        return changerTag;
    }

    public LoadState getLoadState() {
        return loadState;
    }

    /** Whether the list follows the engine's events (between resume and pause). */
    public boolean isObserving() {
        return eventsDisposable != null && !eventsDisposable.isDisposed();
    }

    /** Loads the newest page of the dialog [dialogId]. */
    public void load(int dialogId) {
        // Passes 0 as the target message, so the success handler scrolls to the bottom.
        startLoad(dialogId, new MsgHistoryGetCmd(dialogId, config.limit), 0);
    }

    /**
     * Loads the page of the dialog [dialogId] around the message [msgVkId] and scrolls to it; with
     * no message (an id of 0 or below), the newest page.
     */
    public void loadAround(int dialogId, int msgVkId) {
        if (msgVkId <= 0) {
            load(dialogId);
            return;
        }
        startLoad(dialogId, new MsgHistoryGetCmd(dialogId, config.limit, MessagesGetHistoryApiCmd.Mode.AROUND, msgVkId), msgVkId);
    }

    /**
     * A different dialog clears every piece of per-dialog state before the new command goes out.
     * The same dialog clears nothing, so the old rows stay visible until the reply replaces them.
     */
    private void startLoad(final int dialogId, MsgHistoryGetCmd cmd, final int scrollToMsgId) {
        if (this.dialogId != dialogId) {
            loads.clear();
            msgs.clear();
            failedLocalIds.clear();
            history.reset();
            clearSelection();
            adapter.notifyDataSetChanged();
        }
        this.dialogId = dialogId;
        loadState.loadingInit = true;
        // Only when no initial load is already marked; a repeated call during a load keeps the
        // INIT state instead of resetting it.
        if (!history.isInitLoading()) {
            history.setState(StateHistory.State.NONE);
            history.setState(StateHistory.State.INIT);
        }
        // The reply is observed on the main thread because it changes msgs and notifies the
        // adapter.
        loads.add(engine.submitSingle(changerTag, cmd)
                .observeOn(ImExecutors.INSTANCE.mainScheduler())
                .subscribe(new Consumer<MessagesGetHistoryApiCmd.Response>() {
                    @Override
                    public void accept(MessagesGetHistoryApiCmd.Response response) {
                        loadState.loadingInit = false;
                        // Drops a reply for a dialog that is no longer shown; the loading flag
                        // above is cleared first, so even a dropped reply ends it.
                        if (dialogId != MsgListController.this.dialogId) {
                            return;
                        }
                        applyHistory(response.getHistory());
                        // The mirror is reset and refilled with only this page, so showMsg sees
                        // just what is loaded now.
                        history.reset();
                        history.getHistory().setHasHistoryBefore(response.getHasHistoryBefore());
                        history.getHistory().setHasHistoryAfter(response.getHasHistoryAfter());
                        history.insertMessages(new MsgMap<>(response.getHistory()));
                        history.setDataLoaded(true);
                        if (callback != null) {
                            // Tells the callback whether newer messages exist below this page.
                            callback.onLoadDownChanged(response.getHasHistoryAfter());
                        }
                        // Only loadAround passes a positive id; that message is then highlighted
                        // and scrolled to.
                        if (scrollToMsgId > 0) {
                            highlightMsg(scrollToMsgId, true);
                            scrollToMsg(scrollToMsgId);
                        } else {
                            scrollToBottom();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        loadState.loadingInit = false;
                        // Leaves the history at NONE, so the next startLoad enters INIT again.
                        history.setState(StateHistory.State.NONE);
                        L.e(t, "MsgListController", "history load failed");
                    }
                }));
    }

    /** Shows [history] with the user's messages still being sent kept after it. */
    private void applyHistory(List<Msg> history) {
        // Messages with id 0 have no server reply yet, whether still sending or failed, and they
        // survive the reload. For example, msgs [A(id 10), L(local -1, id 0)] and a new history
        // [A, B] give [A, B, L].
        List<Msg> pending = new ArrayList<>();
        for (Msg msg : msgs) {
            if (msg.getId() == 0) {
                pending.add(msg);
            }
        }
        msgs.clear();
        msgs.addAll(history);
        msgs.addAll(pending);
        adapter.notifyDataSetChanged();
    }

    /** Adds a message the user wrote at the bottom of the list. */
    public void addMsg(MsgFromUser msg) {
        // A message already present, by identity or by the same local id, is not added twice.
        if (indexOfLocal(msg) >= 0) {
            return;
        }
        msgs.add(msg);
        adapter.notifyItemInserted(msgs.size() - 1);
        scrollToBottom();
    }

    /** Shows the edited [msg] in place of the one it edits; [onDone] runs once it is shown. */
    public void updateMsg(MsgFromUser msg, Function0<Unit> onDone) {
        // When the message is not in the list, nothing is replaced, but onDone still runs.
        int index = indexOfLocal(msg);
        if (index >= 0) {
            msgs.set(index, msg);
            adapter.notifyItemChanged(index);
        }
        if (onDone != null) {
            onDone.invoke();
        }
    }

    /**
     * Sends the text [msg] to the dialog [dialogId] (this list's dialog when 0), answering
     * [replyMsgId] if set. The message is shown at once through the callback; when the server
     * takes it, it gets its id and [onResultDelivered] runs; when it fails, it is marked as not sent.
     */
    public void sendMsg(int dialogId, String msg, String action, List<? extends Attach> attaches,
                        IntCollection forwardMsgIds, Integer replyMsgId, MsgSendSource source,
                        final Consumer<Object> topicOffsetConsumer, final Action onResultDelivered) {
        // A dialogId of 0 means this list's own dialog.
        final int peerId = dialogId != 0 ? dialogId : this.dialogId;
        final String text = msg == null ? "" : msg.trim();
        // attaches must not be null. Blank text with no attaches sends nothing and shows nothing.
        if (text.isEmpty() && attaches.isEmpty()) {
            return;
        }
        final MsgFromUser local = new MsgFromUser();
        local.setLocalId(nextLocalId--);
        local.setDialogId(peerId);
        local.setFrom(engine.getCurrentMember());
        local.setTime(System.currentTimeMillis());
        local.setOutgoing(true);
        local.setBody(text);
        local.setAttachList(new ArrayList<Attach>(attaches));
        // With a callback set, showing the message is left to it; only without one is it added
        // here directly.
        if (callback != null) {
            callback.onUserMsg(local);
        } else {
            addMsg(local);
        }
        // Files of the device are uploaded as documents first, one send after another, and the message then shows
        // those; it goes to its dialog even once the chat is switched or left.
        final List<Attach> picked = new ArrayList<Attach>(attaches);
        // The upload runs on RxJava's shared single-thread scheduler; the result comes back to the
        // main thread before flatMap, because flatMap changes the message and notifies the
        // adapter.
        Single.fromCallable(() -> AttachSender.uploaded(picked)).subscribeOn(Schedulers.single()).observeOn(ImExecutors.INSTANCE.mainScheduler())
                .flatMap(uploaded -> {
                    local.setAttachList(uploaded);
                    notifyMsgChanged(local);
                    // The attaches go in the API's "type{owner}_{id}" form, the last part of each one's link.
                    StringBuilder attachment = new StringBuilder();
                    // When several stickers are attached, the last one's id is sent.
                    Integer stickerId = null;
                    for (Attach attach : uploaded) {
                        if (attach instanceof AttachSticker) {
                            stickerId = ((AttachSticker) attach).getId();
                        }
                        String href = attach.getAttachHref();
                        if (!href.isEmpty()) {
                            // Each link is cut after its last '/': a link ending in /doc5_7 gives
                            // doc5_7, and two attaches join as doc5_7,photo1_2. A link without '/'
                            // is used whole, since lastIndexOf returns -1.
                            attachment.append(attachment.length() > 0 ? "," : "").append(href.substring(href.lastIndexOf('/') + 1));
                        }
                    }
                    // The third argument is derived from the local message's identity hash plus 1,
                    // so a hash of 0 still gives 1. With no usable links, the attachment string is
                    // null rather than empty.
                    return engine.submitSingle(changerTag, new MsgSendCmd(peerId, text, Math.abs(local.hashCode()) + 1, replyMsgId, attachment.length() > 0 ? attachment.toString() : null, stickerId));
                })
                .observeOn(ImExecutors.INSTANCE.mainScheduler())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer id) throws Exception {
                        // With a non-zero id, the row loses its sending status on the next bind,
                        // and the message is no longer kept as pending by applyHistory.
                        local.setId(id);
                        history.insertMessages(new MsgMap<Msg>(java.util.Collections.<Msg>singletonList(local)));
                        notifyMsgChanged(local);
                        if (topicOffsetConsumer != null) {
                            topicOffsetConsumer.accept(id);
                        }
                        if (onResultDelivered != null) {
                            onResultDelivered.run();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        L.e(t, "MsgListController", "send failed");
                        // Any failure in the chain lands here, including an upload failure; the
                        // rebind shows the error status and the not-sent text.
                        failedLocalIds.add(local.getLocalId());
                        notifyMsgChanged(local);
                    }
                });
    }

    /**
     * After a dialog switch, msgs no longer holds the message, so the index is -1 and nothing is
     * notified.
     */
    private void notifyMsgChanged(Msg msg) {
        int index = indexOfLocal(msg);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * A match is either the same object or the same non-zero local id. Messages with local id 0
     * therefore match only by identity.
     */
    private int indexOfLocal(Msg msg) {
        for (int i = 0; i < msgs.size(); i++) {
            if (msgs.get(i) == msg || (msg.getLocalId() != 0 && msgs.get(i).getLocalId() == msg.getLocalId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first match. Unsent local messages all have id 0.
     */
    private int indexOfVkId(int msgVkId) {
        for (int i = 0; i < msgs.size(); i++) {
            if (msgs.get(i).getId() == msgVkId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only one message is highlighted at a time; passing false clears the highlight whatever id is
     * given. Every row is rebound.
     */
    public void highlightMsg(int msgVkId, boolean highlight) {
        highlightedMsgId = highlight ? msgVkId : 0;
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when the message is not in the loaded page or there is no view.
     */
    public void scrollToMsg(int msgVkId) {
        int index = indexOfVkId(msgVkId);
        if (index >= 0 && recyclerView != null) {
            recyclerView.scrollToPosition(index);
        }
    }

    /** Shows the message [msgVkId]: scrolls to it when loaded, else loads the page around it. */
    public void showMsg(int msgVkId) {
        // Searches the history mirror rather than msgs, so a message outside the loaded page
        // triggers a load around it.
        if (history.findMsg(msgVkId) != null) {
            highlightMsg(msgVkId, true);
            scrollToMsg(msgVkId);
        } else {
            loadAround(dialogId, msgVkId);
        }
    }

    /**
     * Does nothing for an empty list or before createView.
     */
    public void scrollToBottom() {
        if (recyclerView != null && !msgs.isEmpty()) {
            recyclerView.scrollToPosition(msgs.size() - 1);
        }
    }

    /** The row showing the message that holds the attach [attachLocalId], if it is on screen. */
    public View findAttachView(int attachLocalId) {
        // Only MsgFromUser messages are searched, and the first attach with that local id wins.
        // The result is null when that row is not laid out.
        if (recyclerView == null) {
            return null;
        }
        for (int i = 0; i < msgs.size(); i++) {
            Msg msg = msgs.get(i);
            if (msg instanceof MsgFromUser) {
                for (Attach attach : ((MsgFromUser) msg).getAttachList()) {
                    if (attach.getLocalId() == attachLocalId) {
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                        return holder == null ? null : holder.itemView;
                    }
                }
            }
        }
        return null;
    }

    public boolean hasSelection() {
        return !selection.isEmpty();
    }

    /**
     * Returning early skips notifying the engine, the adapter and the callback when nothing
     * changes.
     */
    public void clearSelection() {
        if (selection.isEmpty()) {
            return;
        }
        selection.clear();
        onSelectionChanged();
    }

    /**
     * remove returns false when the message is not selected, and then it is added, so each call
     * flips it.
     */
    private void toggleSelection(Msg msg) {
        if (!selection.remove(msg)) {
            selection.add(msg);
        }
        onSelectionChanged();
    }

    private void onSelectionChanged() {
        // The engine's selection state is active exactly while something is selected. The callback
        // gets a copy, so later toggles do not change the list it holds.
        engine.getSelectionState().setActive(!selection.isEmpty());
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.onSelectionChanged(new ArrayList<>(selection));
        }
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /**
     * Turning selection off also drops the current selection.
     */
    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
        if (!enabled) {
            clearSelection();
        }
    }

    /** Follows the engine's events: a change of this dialog reloads its newest page. */
    public void resume() {
        // Calling resume twice does not add a second subscription.
        if (isObserving()) {
            return;
        }
        eventsDisposable = engine.observeEvents()
                .observeOn(ImExecutors.INSTANCE.mainScheduler())
                .subscribe(new Consumer<com.vk.im.engine.events.Event>() {
                    @Override
                    public void accept(com.vk.im.engine.events.Event event) {
                        // Only a change to this dialog that came from someone else reloads it.
                        // Because load keeps the same dialog, the current rows and the pending
                        // local messages stay in place.
                        if (event instanceof OnDialogsChangedEvent
                                && ((OnDialogsChangedEvent) event).getDialogId() == dialogId
                                && !changerTag.equals(event.getSource())) {
                            load(dialogId);
                        }
                    }
                });
    }

    /**
     * Safe to call repeatedly; destroy calls it too.
     */
    public void pause() {
        if (eventsDisposable != null) {
            eventsDisposable.dispose();
            eventsDisposable = null;
        }
    }

    /**
     * Rows depend on screen width (the bubble's maximum width), so every row is rebound.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Detaches the swipe helper and the adapter from the view and drops it; the data stays, so
     * createView can build a new view later.
     */
    public void destroyView() {
        if (swipeToReply != null) {
            swipeToReply.attachToRecyclerView(null);
            swipeToReply = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    /**
     * A disposed CompositeDisposable also disposes anything added to it later, so loads started
     * after destroy never deliver. Sends already under way are not stopped.
     */
    public void destroy() {
        pause();
        loads.dispose();
        engine.getSelectionState().setActive(false);
        callback = null;
    }

    /**
     * Keeps the views built in onCreateViewHolder so each bind can reach them without lookups.
     */
    private class Holder extends RecyclerView.ViewHolder {
        final MsgBubbleLayout row;
        final TextView nested;
        final TextView text;
        final LinearLayout attaches;
        final TextView status;

        Holder(MsgBubbleLayout row, TextView nested, TextView text, LinearLayout attaches, TextView status) {
            super(row);
            this.row = row;
            this.nested = nested;
            this.text = text;
            this.attaches = attaches;
            this.status = status;
        }
    }

    /**
     * Shows each of [container]'s attaches in [group]: a document's name and size, a photo or a sticker, any other kind as a
     * row of what identifies it; a tap reaches the callback.
     */
    private void bindAttaches(LinearLayout group, final Msg msg, final AttachContainer container) {
        // Rows are recycled, so the old attach views are removed first.
        group.removeAllViews();
        Context ctx = group.getContext();
        for (final Attach attach : container.getAttachList()) {
            View view;
            if (attach instanceof AttachDoc) {
                AttachDoc doc = (AttachDoc) attach;
                TextView title = new TextView(ctx);
                title.setId(R.id.msg_attach_doc);
                title.setText(ctx.getString(R.string.vkim_msg_attach_doc, doc.getTitle(), Formatter.formatShortFileSize(ctx, doc.getSize())));
                view = title;
            } else if (attach instanceof AttachImage || attach instanceof AttachSticker) {
                FrescoImageView image = new FrescoImageView(ctx);
                image.setPlaceholder(R.drawable.placeholder_background);
                image.setRemoteImage(attach instanceof AttachImage ? ((AttachImage) attach).getImageList() : ((AttachSticker) attach).getImageList());
                view = image;
            } else {
                TextView row = new TextView(ctx);
                row.setId(R.id.msg_attach);
                row.setText(AttachUtils.describe(attach));
                view = row;
            }
            view.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onAttachClick(msg, container, attach);
                }
            });
            // Text rows wrap their content; image views get a fixed square: 96dp for a sticker and
            // 160dp for a photo.
            int size = view instanceof TextView ? ViewGroup.LayoutParams.WRAP_CONTENT : Screen.dp(attach instanceof AttachSticker ? 96 : 160);
            group.addView(view, new LinearLayout.LayoutParams(size, size));
        }
    }

    private class Adapter extends MsgListAdapter {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            MsgBubbleLayout row = (MsgBubbleLayout) LayoutInflater.from(ctx).inflate(R.layout.vkim_msg_bubble_row, parent, false);
            final LinearLayout content = new LinearLayout(ctx);
            content.setOrientation(LinearLayout.VERTICAL);
            TextView nested = new TextView(ctx);
            nested.setId(R.id.msg_nested);
            TextView text = new TextView(ctx);
            text.setId(R.id.msg_text);
            LinearLayout attaches = new LinearLayout(ctx);
            attaches.setOrientation(LinearLayout.VERTICAL);
            TextView status = new TextView(ctx);
            status.setId(R.id.msg_status);
            status.setText(R.string.vkim_msg_not_sent);
            content.addView(nested, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            content.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            content.addView(attaches, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            content.addView(status, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setContentView((group, inflater) -> content);
            return new Holder(row, nested, text, attaches, status);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            Holder holder = (Holder) viewHolder;
            final Msg msg = msgs.get(position);
            MsgBubbleLayout row = holder.row;
            Context ctx = row.getContext();
            // A message counts as failed only while its send is recorded as failed and it still
            // has no server id.
            boolean failed = failedLocalIds.contains(msg.getLocalId()) && msg.getId() == 0;
            int pad = Screen.dp(8);
            // Rows are recycled, so the bubble's state is reset before this message's values are
            // applied.
            row.reset();
            row.setPaddingRelative(pad, pad / 2, pad, pad / 2);
            row.setOrder(msg.isOutgoing() ? 1 : 0);
            // For example, on a screen 1080 pixels wide, a bubble is at most 864.
            row.setMaxWidth(Screen.width() * 4 / 5);
            row.setPaddings(new Rect(pad, pad, pad, pad), new Rect());
            row.bindBubbleStyle(new BubbleStyle(ColorUtils.resolveColor(ctx, msg.isOutgoing()
                    ? R.attr.im_history_outgoing_background
                    : R.attr.im_history_incoming_background), Screen.dp(16), Screen.dp(4)), MsgBubblePart.FULL_TAIL, 0);
            // Only outgoing messages not yet accepted by the server show a status, the error state
            // when the send failed.
            if (msg.isOutgoing() && msg.getId() == 0) {
                int accent = ColorUtils.resolveColor(ctx, R.attr.vkim_sending_accent_blue);
                row.setupStatusColors(new BubbleColors(accent, accent, accent));
                row.setStatus(failed ? MsgStatus.ERROR : MsgStatus.SENDING, false);
            }
            row.updateContentDescription(Peer.fromId(msg.getFrom().getId()), null, msg.getText(), false, msg.isOutgoing());
            holder.text.setText(msg.getText());
            // Attaches and quotes are cleared before binding, so a recycled row does not keep the
            // previous message's content.
            holder.attaches.removeAllViews();
            holder.nested.setVisibility(View.GONE);
            if (msg instanceof AttachContainer) {
                bindAttaches(holder.attaches, msg, (AttachContainer) msg);
            }
            if (msg instanceof MsgFromUser) {
                final MsgFromUser user = (MsgFromUser) msg;
                // The answered and forwarded messages, each quoted above the text (its first attach's kind when it has no
                // text); a tap reaches the first.
                if (!user.getNestedMsgs().isEmpty()) {
                    // Every quote is shown, but the tap handler uses only the first nested
                    // message.
                    final NestedMsg quoted = user.getNestedMsgs().get(0);
                    StringBuilder quotes = new StringBuilder();
                    for (NestedMsg nested : user.getNestedMsgs()) {
                        quotes.append(quotes.length() > 0 ? "\n" : "").append(AttachUtils.textOrKind(nested.getBody(), nested.getAttachList()));
                    }
                    holder.nested.setVisibility(View.VISIBLE);
                    holder.nested.setText(quotes);
                    holder.nested.setOnClickListener(v -> {
                        if (callback != null) {
                            callback.onNestedMsgClick(quoted, new ProfilesInfo());
                        }
                    });
                }
            }
            holder.status.setVisibility(failed ? View.VISIBLE : View.GONE);
            // The check for a non-zero highlight keeps unsent messages, which have id 0, from
            // matching when nothing is highlighted.
            boolean selected = selection.contains(msg) || (highlightedMsgId != 0 && msg.getId() == highlightedMsgId);
            row.setSelected(selected);
            row.setHighlighted(selected);
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long click unconsumed when selection is off.
                    if (!selectionEnabled) {
                        return false;
                    }
                    toggleSelection(msg);
                    return true;
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain click only toggles once a selection exists; the first message must
                    // be selected by a long click.
                    if (hasSelection()) {
                        toggleSelection(msg);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return msgs.size();
        }

        @Override
        public MsgListItem getItemAt(int position) {
            // Positions outside the list give null.
            if (position < 0 || position >= msgs.size()) {
                return null;
            }
            Msg msg = msgs.get(position);
            // The replied-to message is passed only for MsgFromUser; other messages get null.
            return new MsgListItem(MsgListItem.VIEW_TYPE_MSG, msg, msg instanceof MsgFromUser ? ((MsgFromUser) msg).getReplyMsg() : null);
        }
    }
}
