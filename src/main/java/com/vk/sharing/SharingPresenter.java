/*
 * Holds the share's state for the screen. It keeps the loaded dialogs, the selection, the delayed
 * sends and the dialogs already delivered. Pages load one at a time, and each change redraws the
 * list through showTargets, filtered by the query. A tap on a dialog goes through a
 * TargetSharingTask that sends when it fires. A confirmed selection sends to every selected dialog
 * at once and reports one SharingResult when all answers are in. clearState and onReset drop
 * everything and load again from the first page.
 */
package com.vk.sharing;

import android.os.SystemClock;

import com.vk.sharing.api.SharingMessageSend;
import com.vk.sharing.api.SharingTargetsGet;
import com.vk.sharing.api.dto.AttachmentInfo;
import com.vk.sharing.api.dto.Target;
import com.vk.sharing.cancellation.TargetSharingTask;
import com.vk.sharing.view.TargetSendActionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import common.AttachmentsPanel;
import common.AttachmentsUpdate;
import common.SharingResult;
import io.reactivex.disposables.CompositeDisposable;
import xsna.SendProgressProvider;

/**
 * Loads the dialogs a share can go to, page by page, and sends the share: a tap on a dialog's
 * button sends after a short delay in which a second tap cancels it; a confirmed selection is sent
 * at once. The screen is told what each dialog's button shows and how the share ended.
 */
public final class SharingPresenter implements SendProgressProvider {
    public interface SharingContract {
        SharingParams getSharingParams();

        void setPresenter(SharingPresenter presenter);

        AttachmentInfo getAttachmentInfo();

        AttachmentsPanel getAttachmentsPanel();

        boolean isSharingAllowed();

        void setTargets(List<Target> targets);

        void openChat(Target target);

        void onLoadingStarted();

        void onLoadingFinished();

        void onLoadingFailed();

        void onSelectionCleared();

        void onSharingSubmitted(String message, List<Target> targets);

        void onSharingResult(common.SharingResult result);

        void onSharingDone();

        void onSharingCanceled();
    }

    /**
     * This many dialogs are asked for per page; each request's offset is the number already
     * loaded.
     */
    static final int PAGE_SIZE = 20;

    private final SharingContract view;
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * This holds every loaded dialog in load order; showTargets filters it by the query.
     */
    private final List<Target> targets = new ArrayList<>();
    /**
     * The linked set drops duplicates and keeps the order of selection, which a confirmed share
     * sends in.
     */
    private final Set<Target> selected = new LinkedHashSet<>();
    /**
     * These are dialogs whose delayed send has not fired yet; being here makes the button show
     * CANCEL.
     */
    private final Map<Target, TargetSharingTask> pending = new LinkedHashMap<>();
    /**
     * These dialogs were delivered, so their button opens the chat instead of sending again.
     */
    private final Set<Target> sent = new HashSet<>();
    private String message = "";
    private String query = "";
    /**
     * A value of -1 means the total is unknown, which hasMoreTargets counts as more to load.
     */
    private int total = -1;
    private boolean loading;
    private boolean sendingEnabled = true;

    public SharingPresenter(SharingContract view) {
        this.view = view;
        // Missing params give an empty message.
        message = view.getSharingParams() != null ? view.getSharingParams().text : "";
        view.setPresenter(this);
    }

    public void start() {
        loadPage();
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    public TargetSendActionView.State stateOf(Target target) {
        if (sent.contains(target)) {
            return TargetSendActionView.State.OPEN;
        }
        return pending.containsKey(target) ? TargetSendActionView.State.CANCEL : TargetSendActionView.State.SEND;
    }

    @Override
    public float getProgress(Target target) {
        TargetSharingTask task = pending.get(target);
        if (task == null) {
            // A dialog that is not waiting to send has no progress, shown as -1.
            return -1f;
        }
        // For example, a task stamped at 1000 with a duration of 2000, read at 2000, gives 0.5.
        // Past its duration the value stays at 1.
        return Math.min(1f, (SystemClock.uptimeMillis() - task.timestamp) / (float) task.duration);
    }

    private void loadPage() {
        // A second request while one is in flight is dropped, so repeated scrolling near the end
        // can't load the same offset twice.
        if (loading) {
            return;
        }
        setLoading(true);
        // After two full pages the offset is 40.
        requests.add(new SharingTargetsGet(targets.size(), PAGE_SIZE).toUiObservable().subscribe(page -> {
            targets.addAll(page.getTargets());
            // Each page replaces the total with the latest count the server gives.
            total = page.getTotal();
            setLoading(false);
            showTargets();
        }, error -> {
            setLoading(false);
            view.onLoadingFailed();
        }));
    }

    private String attachment() {
        AttachmentsPanel panel = view.getAttachmentsPanel();
        // Without a panel, the intent's single attachment is used. A null attachment is skipped
        // below.
        List<AttachmentInfo> infos = panel != null ? panel.getAttachments() : Collections.singletonList(view.getAttachmentInfo());
        StringBuilder out = new StringBuilder();
        for (AttachmentInfo info : infos) {
            if (info == null) {
                continue;
            }
            if (out.length() > 0) {
                out.append(',');
            }
            out.append(info.toAttachmentString());
        }
        // Two attachments give their strings joined as "a,b". None gives null, so the message is
        // sent with no attachment.
        return out.length() == 0 ? null : out.toString();
    }

    private void send(List<Target> to, String text, Runnable done) {
        List<Target> delivered = new ArrayList<>();
        List<Target> failed = new ArrayList<>();
        String attachment = attachment();
        for (Target target : to) {
            // One request goes out per dialog, all at once, and their answers can arrive in any
            // order.
            requests.add(new SharingMessageSend(target, text, attachment, System.nanoTime()).toUiObservable().subscribe(id -> {
                sent.add(target);
                delivered.add(target);
                // Every answer redraws the buttons, but finishSend reports only when the last one
                // is in.
                finishSend(to, delivered, failed, done);
            }, error -> {
                failed.add(target);
                finishSend(to, delivered, failed, done);
            }));
        }
    }

    private void finishSend(List<Target> to, List<Target> delivered, List<Target> failed, Runnable done) {
        showTargets();
        // For example, with three dialogs, two delivered and one failed make three, so the result
        // is reported once.
        if (delivered.size() + failed.size() == to.size()) {
            view.onSharingResult(new SharingResult(delivered, failed));
            if (done != null) {
                done.run();
            }
        }
    }

    public void sendToTargets(ArrayList<Target> targets) {
        // Nothing is sent while sending is off, for an empty list, or when the screen has nothing
        // to share.
        if (!sendingEnabled || targets.isEmpty() || !view.isSharingAllowed()) {
            return;
        }
        // The copy fixes the count that finishSend waits for, even if the caller's list changes
        // later.
        List<Target> to = new ArrayList<>(targets);
        view.onSharingSubmitted(message, to);
        send(to, message, view::onSharingDone);
    }

    public void setTargetsSelected(ArrayList<Target> targets, boolean isSelected) {
        if (isSelected) {
            selected.addAll(targets);
        } else {
            selected.removeAll(targets);
        }
        onSelectionChanged();
    }

    public void onShareConfirmed() {
        sendToTargets(new ArrayList<>(selected));
    }

    public void onTargetsCleared() {
        clearSelection();
    }

    public void onSendError() {
        // Cancelling every delayed send and emptying the map puts those buttons back to SEND.
        for (TargetSharingTask task : pending.values()) {
            task.cancel();
        }
        pending.clear();
        showTargets();
    }

    public void onSelectionChanged() {
        // The screen is told when the last selected dialog goes away.
        if (selected.isEmpty()) {
            view.onSelectionCleared();
        }
        showTargets();
    }

    /**
     * The given list is the whole new selection, not an addition, which is why onTargetsRemoved
     * can reuse this method.
     */
    public void onTargetsAdded(ArrayList<Target> totalTargets) {
        selected.clear();
        selected.addAll(totalTargets);
        onSelectionChanged();
    }

    public void onTargetsRemoved(ArrayList<Target> totalTargets) {
        onTargetsAdded(totalTargets);
    }

    public void setLoading(boolean isLoading) {
        loading = isLoading;
        if (isLoading) {
            view.onLoadingStarted();
        } else {
            view.onLoadingFinished();
        }
    }

    public boolean hasSelectedTargets() {
        return !selected.isEmpty();
    }

    public void onRetry() {
        loadPage();
    }

    public void clearSelection() {
        selected.clear();
        onSelectionChanged();
    }

    public void onAttachmentsChanged(AttachmentsUpdate update) {
        AttachmentsPanel panel = view.getAttachmentsPanel();
        if (panel != null) {
            panel.update(update);
        }
    }

    public void onResultReady() {
        view.onSharingDone();
    }

    public void clearState() {
        // Delayed sends are cancelled before requests are dropped. Answers still in flight are
        // then never reported, and resetting loading lets the next loadPage run.
        onSendError();
        requests.clear();
        loading = false;
        selected.clear();
        sent.clear();
        targets.clear();
        // Resetting to -1 makes hasMoreTargets true again for the first page.
        total = -1;
    }

    public void showProgress() {
        view.onLoadingStarted();
    }

    public void setSendingEnabled(boolean isSendingEnabled) {
        sendingEnabled = isSendingEnabled;
    }

    public void showTargets() {
        if (query.isEmpty()) {
            view.setTargets(new ArrayList<>(targets));
            return;
        }
        // Matching is a case-blind substring test, so "ann" finds "Anna". Dialogs without a name
        // never match a query.
        String needle = query.toLowerCase(Locale.ROOT);
        List<Target> found = new ArrayList<>();
        for (Target target : targets) {
            if (target.name != null && target.name.toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(target);
            }
        }
        view.setTargets(found);
    }

    public void setQuery(String query) {
        // Null becomes an empty string and the text is trimmed, so a query of only spaces shows
        // every dialog.
        this.query = query == null ? "" : query.trim();
        showTargets();
    }

    public void onRefresh() {
        onReset();
    }

    public boolean hasPendingUpdate() {
        return !pending.isEmpty();
    }

    public void onReset() {
        clearState();
        // The list is shown empty until the first page of the fresh load arrives.
        showTargets();
        loadPage();
    }

    public void onPageSelected(int position) {
        // With 20 loaded, position 19 triggers the next page. With none loaded, any position does.
        if (position >= targets.size() - 1 && hasMoreTargets()) {
            loadPage();
        }
    }

    public boolean hasMoreTargets() {
        // For example, 40 loaded of 45 gives true, and an unknown total also gives true.
        return total < 0 || targets.size() < total;
    }

    public void onCancelled() {
        onSendError();
        requests.clear();
        view.onSharingCanceled();
    }

    public void onTargetClicked(Target target, int lastClickPosition) {
        // A tap on a delivered dialog opens its chat, a tap on a waiting one cancels it, and any
        // other tap schedules a send.
        if (sent.contains(target)) {
            view.openChat(target);
            return;
        }
        TargetSharingTask task = pending.remove(target);
        if (task != null) {
            task.cancel();
        } else if (sendingEnabled && view.isSharingAllowed()) {
            // The message is taken at tap time, so later edits don't change this send.
            String text = message;
            TargetSharingTask scheduled = new TargetSharingTask(SystemClock.uptimeMillis(), target, text, () -> {
                // Leaving pending before the send starts turns the button away from CANCEL.
                pending.remove(target);
                // With no done callback, a single-dialog send reports its result but never calls
                // onSharingDone.
                send(Collections.singletonList(target), text, null);
            });
            pending.put(target, scheduled);
            scheduled.scheduleDelayed();
        }
        showTargets();
    }

    public void release() {
        onSendError();
        // A disposed CompositeDisposable disposes anything added later, so no request started
        // after release stays alive.
        requests.dispose();
    }
}
