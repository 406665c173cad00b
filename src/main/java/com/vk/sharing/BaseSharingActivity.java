/*
 * Base activity for sharing screens that forwards many callbacks from the presenter contract, the
 * preview and the targets view straight to a SharingPresenter, while leaving other hooks empty for
 * subclasses. The presenter arrives through setPresenter, which also hands it to an existing
 * preview; forwarding methods dereference presenter directly, so none may run before it is set.
 * onCreate reads the keyboard flag from the launch intent and registers the engine config update
 * stream with the disposable helper that onDestroy disposes. New-chat creation round-trips through
 * onActivityResult, which turns the returned peer into a UserId for onUserPicked.
 */
package com.vk.sharing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vk.core.util.KeyboardUtils;
import com.vk.dto.common.Peer;
import com.vk.dto.common.id.UserId;
import com.vk.im.utils.DisposableHelper;
import com.vk.navigation.NavKeys;
import com.vk.pushes.PushAwareActivity;
import com.vk.sharing.api.dto.AttachmentInfo;
import com.vk.sharing.api.dto.Target;
import com.vk.sharing.api.dto.WallRepostSettings;
import com.vk.sharing.view.SharingPreviewView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.ActivityLauncher;
import common.ActivityLaunchers;
import common.AttachmentsPanel;
import common.AttachmentsUpdate;
import common.ImEngineProvider;
import common.ImNavigation;
import common.SharingResult;
import common.SharingTargetsView;
import xsna.R;

public abstract class BaseSharingActivity extends PushAwareActivity implements SharingPresenter.SharingContract,
        SharingPreviewView.PreviewDelegate, SharingTargetsView.Callback {

    /**
     * Assigned only in setPresenter; every forwarding method below calls it without a null check.
     */
    public SharingPresenter presenter;

    /**
     * May be null; setPresenter checks it before passing the presenter on.
     */
    public SharingPreviewView previewView;

    /**
     * May be null; state saving and release on a final stop both check it first.
     */
    public AttachmentsPanel attachmentsPanel;

    public SharingHost sharingHost;

    public SharingParams sharingParams;
    /**
     * Filled from the launch intent in onCreate; read only by hideKeyboardIfRequired.
     */
    public boolean hideKeyboardOnDone = false;
    /**
     * Built with this activity and the engine provider; onCreate registers into it and onDestroy
     * disposes it.
     */
    public final DisposableHelper disposableHelper = new DisposableHelper(this, ImEngineProvider.INSTANCE);

    @Override
    public void sendToTargets(ArrayList<Target> targets) {
        presenter.sendToTargets(targets);
    }

    public void hideKeyboardIfRequired() {
        if (hideKeyboardOnDone) {
            KeyboardUtils.hideKeyboard(this);
        }
    }

    /**
     * Empty hook that onActivityResult calls with the user returned from chat creation; subclasses
     * override it to act on that user.
     */
    public void onUserPicked(final UserId userId) {

    }

    @Override
    public int getMaxTargetCount() {
        return -1;
    }

    @Override
    public SharingParams getSharingParams() {
        return sharingParams;
    }

    @Override
    public void setTargetsSelected(ArrayList<Target> targets, boolean isSelected) {
        presenter.setTargetsSelected(targets, isSelected);
    }

    @Override
    public void onShareConfirmed() {
        presenter.onShareConfirmed();
    }

    @Override
    public void onTargetsCleared() {
        presenter.onTargetsCleared();
    }

    @Override
    public void onSendError() {
        presenter.onSendError();
    }

    @Override
    public void onSelectionChanged() {
        presenter.onSelectionChanged();
    }

    @Override
    public void onTargetsAdded(ArrayList<Target> totalTargets) {
        presenter.onTargetsAdded(totalTargets);
    }

    @Override
    public void onTargetsRemoved(ArrayList<Target> totalTargets) {
        presenter.onTargetsRemoved(totalTargets);
    }

    @Override
    public void setLoading(boolean isLoading) {
        presenter.setLoading(isLoading);
    }

    @Override
    public boolean hasSelectedTargets() {
        return presenter.hasSelectedTargets();
    }

    @Override
    public boolean isSendEnabled() {
        return true;
    }

    @Override
    public void createNewChatForSharing() {
        // The request code 21804 below must match the one checked in onActivityResult, or the
        // returned peer never reaches onUserPicked. Both lists are passed empty and the last
        // argument is a fixed source string.
        ActivityLauncher host = ActivityLaunchers.from(this);
        ImNavigation.get().getChatsRouter().openChatCreation(
                host,
                21804,
                getContext().getString(R.string.sharing_new_chat_title),
                getContext().getString(R.string.sharing_new_chat_subtitle),
                Collections.emptyList(),
                Collections.emptyList(),
                "share_to_new_chat");
    }

    @Override
    public void onLoadingStarted() {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRetry() {
        presenter.onRetry();
    }

    @Override
    public void clearSelection() {
        presenter.clearSelection();
    }

    @Override
    public void onAttachmentsChanged(AttachmentsUpdate update) {
        presenter.onAttachmentsChanged(update);
    }

    @Override
    public boolean isSharingAllowed() {
        return false;
    }

    @Override
    public void onResultReady() {
        presenter.onResultReady();
    }

    @Override
    public void onSelectionCleared() {

    }

    @Override
    public void onSharingResult(SharingResult result) {

    }

    @Override
    public void onSharingSubmitted(String message, List<Target> targets) {

    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onMessageChanged(String message) {
    }

    @Override
    public void clearState() {
        presenter.clearState();
    }

    @Override
    public void onSharingDone() {

    }

    @Override
    public void showProgress() {
        presenter.showProgress();
    }

    @Override
    public void onSharingCanceled() {

    }

    @Override
    public void onRepostSettingsChanged(String accountName, WallRepostSettings settings) {

    }

    @Override
    public AttachmentsPanel getAttachmentsPanel() {
        return attachmentsPanel;
    }

    @Override
    public void setSendingEnabled(boolean isSendingEnabled) {
        presenter.setSendingEnabled(isSendingEnabled);
    }

    @Override
    public void onAttachmentsCleared() {
    }

    @Override
    public void showTargets() {
        presenter.showTargets();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before the request code is even checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 21804) {
            if (data != null) {
                Peer peer = data.getParcelableExtra(NavKeys.PEER);
                // A missing peer maps to 0, which returns early just like a zero id; a peer with
                // long id 42 reaches onUserPicked as UserId(42).
                long dialogId = peer != null ? peer.getLongId() : 0L;
                if (dialogId == 0L) return;
                UserId userId = new UserId(dialogId);
                onUserPicked(userId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent startIntent = getIntent();
        // A missing extra gives false, so hideKeyboardIfRequired then does nothing.
        hideKeyboardOnDone = startIntent.getBooleanExtra("hide_keyboard_on_done", false);
        // Registered with the helper so the dispose in onDestroy also covers this update stream.
        disposableHelper.register(ImEngineProvider.INSTANCE.getConfig().getUpdates());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposableHelper.dispose();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved only when a panel exists.
        if (attachmentsPanel != null) {
            attachmentsPanel.saveState(outState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // During a configuration change such as rotation the activity is recreated, so the panel
        // is kept; only a stop without a configuration change releases it.
        if (!isChangingConfigurations()) {
            if (attachmentsPanel != null) {
                attachmentsPanel.release();
            }
        }
    }

    @Override
    public void setQuery(String query) {
        presenter.setQuery(query);
    }

    @Override
    public void setPresenter(SharingPresenter presenter) {
        this.presenter = presenter;
        // If the preview does not exist yet when the presenter arrives, it is not given the
        // presenter here.
        if (previewView != null) {
            previewView.setDelegatePresenter(presenter);
        }
    }

    @Override
    public void onRefresh() {
        presenter.onRefresh();
    }

    @Override
    public boolean hasPendingUpdate() {
        return presenter.hasPendingUpdate();
    }

    @Override
    public void onReset() {
        presenter.onReset();
    }

    @Override
    public boolean isKeyboardHiding() {
        return true;
    }

    @Override
    public void onPageSelected(int position) {
        presenter.onPageSelected(position);
    }

    @Override
    public boolean hasMoreTargets() {
        return presenter.hasMoreTargets();
    }

    @Override
    public void onCancelled() {
        presenter.onCancelled();
    }

    @Override
    public void onTargetClicked(Target target, int lastClickPosition) {
        presenter.onTargetClicked(target, lastClickPosition);
    }

    @Override
    public AttachmentInfo getAttachmentInfo() {
        // Returns null unless a subclass supplies attachment details.
        return null;
    }
}
