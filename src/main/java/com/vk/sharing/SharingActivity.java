/*
 * Runs the share-to-dialogs screen. onCreate builds the attachment panel and the starting text,
 * binds the preview, then creates a SharingPresenter that registers itself with this activity. The
 * presenter loads the dialogs, and the view callbacks below switch one message line between
 * loading, empty and error states. The dialog list's buttons go to the presenter, and their look
 * comes from its stateOf.
 */
package com.vk.sharing;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vk.sharing.api.dto.AttachmentInfo;
import com.vk.sharing.api.dto.Target;
import com.vk.sharing.view.SharingPreviewView;

import java.util.Collections;
import java.util.List;

import common.AttachmentsPanel;
import common.SharingResult;
import common.SharingTargetsView;
import xsna.ImCallHistoryNavigator;
import xsna.R;
import xsna.Routers;

/**
 * Shares an object (EXTRA_ATTACHMENT) with a message (EXTRA_TEXT) to the user's dialogs: each
 * dialog's button sends it, a sent dialog's button opens the chat.
 */
public class SharingActivity extends BaseSharingActivity {
    public static final String EXTRA_ATTACHMENT = "attachment_info";
    public static final String EXTRA_TEXT = "text";

    private SharingTargetsView targetsView;
    private TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharing_activity);
        AttachmentInfo info = getAttachmentInfo();
        // The panel is restored from saved state or started with the intent's attachment. Without
        // an attachment it is empty, and isSharingAllowed then refuses every send.
        attachmentsPanel = AttachmentsPanel.restore(savedInstanceState,
                info != null ? Collections.singletonList(info) : Collections.emptyList());
        // A missing text extra becomes an empty string inside SharingParams.
        sharingParams = new SharingParams(getIntent().getStringExtra(EXTRA_TEXT));
        previewView = findViewById(R.id.sharing_preview);
        previewView.bind(info, sharingParams.text);
        targetsView = findViewById(R.id.sharing_targets);
        messageView = findViewById(R.id.sharing_message);
        // The constructor calls setPresenter on this activity, so presenter is set before the
        // targets view or start uses it.
        SharingPresenter sharing = new SharingPresenter(this);
        targetsView.setCallback(this, sharing);
        // This starts loading the first page of dialogs.
        sharing.start();
    }

    @Override
    public void onDestroy() {
        // Releasing cancels the delayed sends and disposes the presenter's requests.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public AttachmentInfo getAttachmentInfo() {
        return getIntent().getParcelableExtra(EXTRA_ATTACHMENT);
    }

    @Override
    public boolean isSharingAllowed() {
        return attachmentsPanel != null && !attachmentsPanel.getAttachments().isEmpty();
    }

    @Override
    public void setTargets(List<Target> targets) {
        // Each dialog's button state is looked up through the presenter when the list draws it.
        targetsView.setTargets(targets, presenter::stateOf);
        // The empty message is shown only once no pages remain. An empty result with more pages to
        // load just hides the message.
        if (targets.isEmpty() && !presenter.hasMoreTargets()) {
            showMessage(R.string.sharing_targets_empty, false);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void openChat(Target target) {
        new ImCallHistoryNavigator(Routers.get()).openChat(this, target.peerId, target.name);
    }

    @Override
    public void onLoadingStarted() {
        showMessage(R.string.sharing_targets_loading, false);
    }

    @Override
    public void onLoadingFinished() {
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed() {
        showMessage(R.string.sharing_targets_error, true);
    }

    @Override
    public void onSharingResult(SharingResult result) {
        hideKeyboardIfRequired();
        // The toast appears only if some dialog failed; delivered ones show through their buttons.
        if (!result.getFailed().isEmpty()) {
            Toast.makeText(this, R.string.sharing_failure_message, Toast.LENGTH_SHORT).show();
        }
    }

    private void showMessage(int text, boolean retry) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
        // Only the error message is tappable and retries. The other messages clear any earlier
        // listener.
        messageView.setOnClickListener(retry ? v -> onRetry() : null);
    }
}
