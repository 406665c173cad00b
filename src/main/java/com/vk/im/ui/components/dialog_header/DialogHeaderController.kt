/*
 * Coordinates a chat header that switches among three screens: dialog info, actions on selected
 * messages, and message editing. The constructor builds an info, an actions and an edit presenter,
 * gives each one a listener, and passes the dialog to info and its id to actions. attach then
 * builds the DialogHeaderView over those presenters and shows the current screen without
 * animation. The screen field alone decides which panel is visible. updateSelection, cancelEdit
 * and the show methods change it, and back presses step back to info. The listener classes route
 * clicks to the bridge, the launcher or HeaderCallback.
 */
package com.vk.im.ui.components.dialog_header

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.vk.app.AppContainer
import com.vk.core.util.ContextUtils
import com.vk.im.engine.ImEngine
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.messages.Msg
import com.vk.im.ui.bridges.ImBridge
import com.vk.im.ui.bridges.ProviderUI
import com.vk.im.ui.components.common.DialogHeaderEvent
import com.vk.im.ui.components.dialog_header.actions.ActionsListener
import com.vk.im.ui.components.dialog_header.actions.ActionsPresenter
import com.vk.im.ui.components.dialog_header.edit.EditListener
import com.vk.im.ui.components.dialog_header.edit.EditPresenter
import com.vk.im.ui.components.dialog_header.info.InfoListener
import com.vk.im.ui.components.dialog_header.info.InfoPresenter
import com.vk.navigation.Launcher

class DialogHeaderController internal constructor(imEngine: ImEngine, private val imBridge: ImBridge, private val launcher: Launcher, dialog: DialogExt, private val callback: HeaderCallback) {

    /**
     * Application context taken from the engine config and handed to the three presenters.
     */
    private val context: Context
    /**
     * The launcher's context, used when listener clicks open profiles, dialogs, menus and calls.
     */
    private val hostContext: Context
    private val infoPresenter: InfoPresenter
    private val actionsPresenter: ActionsPresenter
    private val editPresenter: EditPresenter

    /**
     * Set by attach and cleared by destroy; every view call uses ?., so while detached those calls
     * do nothing.
     */
    private var headerView: DialogHeaderView? = null

    /**
     * Starts at INFO and changes only through the show methods, which skip requests for the
     * current screen.
     */
    private var screen = Screen.INFO

    /**
     * Read from the info presenter's model rather than stored in this class.
     */
    val dialog: Dialog
        get() = infoPresenter.model.dialog

    val isEditing: Boolean
        get() = screen === Screen.EDIT

    init {
        this.context = imEngine.config().appContext
        this.hostContext = launcher.context

        this.infoPresenter = InfoPresenter(context, imEngine)
        this.actionsPresenter = ActionsPresenter(context, imEngine)
        this.editPresenter = EditPresenter(context, imEngine)

        // The call flags are copied from the feature config only here, at construction.
        val config = AppContainer.getInstance().featureConfig
        infoPresenter.setListener(HeaderInfoListener())
        infoPresenter.setCallsEnabled(config.callsEnabled)
        infoPresenter.setCallTypesEnabled(config.audioCallsEnabled, config.videoCallsEnabled)
        // Info gets the full DialogExt, while actions gets only the id.
        infoPresenter.setDialog(dialog.dialog.id, dialog)

        actionsPresenter.setListener(HeaderActionsListener())
        actionsPresenter.setDialogId(dialog.dialog.id)

        editPresenter.setListener(HeaderEditListener())
    }

    fun attach(rootView: View, savedState: Bundle?) {
        headerView = DialogHeaderView(infoPresenter, actionsPresenter, editPresenter, rootView, savedState)
        // Shows the current screen without animation, so a screen chosen before attach appears at
        // once.
        showScreen(false)
    }

    fun onStart() {
        headerView?.onStart()
    }

    fun onStop() {
        headerView?.onStop()
    }

    /**
     * Drops only the view; the presenters and screen state stay, so attach can build a new view
     * over them.
     */
    fun destroy() {
        headerView?.destroy()
        headerView = null
    }

    /**
     * Clears each presenter's listener before destroying it.
     */
    fun release() {
        infoPresenter.setListener(null)
        infoPresenter.destroy()
        actionsPresenter.setListener(null)
        actionsPresenter.destroy()
        editPresenter.setListener(null)
        editPresenter.destroy()
    }

    fun onConfigurationChanged(cfg: Configuration) {
        infoPresenter.onConfigurationChanged(cfg)
        actionsPresenter.onConfigurationChanged(cfg)
        editPresenter.onConfigurationChanged(cfg)
    }

    /**
     * Returns true when it consumes the press: ACTIONS clears the selection, EDIT cancels editing,
     * and INFO leaves the press to the caller.
     */
    fun onBackPressed(): Boolean {
        when (screen) {
            DialogHeaderController.Screen.ACTIONS -> {
                updateSelection(emptyList())
                return true
            }
            DialogHeaderController.Screen.EDIT -> {
                cancelEdit()
                return true
            }
            else -> return false
        }
    }

    fun handleAction(event: DialogHeaderEvent) {
        infoPresenter.handleEvent(event)
    }

    /**
     * Only the info and actions presenters receive the new id.
     */
    fun setDialogId(id: Int) {
        infoPresenter.setDialog(id)
        actionsPresenter.setDialogId(id)
    }

    /** Minimized (collapsed), the header keeps only its up button and title. */
    var isMinimized: Boolean = false
        private set

    /**
     * Keeps isMinimized and the info presenter's minimized state in step; expand does the same in
     * reverse.
     */
    fun collapse() {
        isMinimized = true
        infoPresenter.setMinimized(true)
    }

    fun expand() {
        isMinimized = false
        infoPresenter.setMinimized(false)
    }

    fun setUpButtonVisible(visible: Boolean) = infoPresenter.setUpButtonVisible(visible)

    fun setMenuVisible(visible: Boolean) = infoPresenter.setMenuVisible(visible)

    fun setMenuEnabled(enabled: Boolean) = infoPresenter.setMenuEnabled(enabled)

    fun setTitleClickable(clickable: Boolean) = infoPresenter.setTitleClickable(clickable)

    /**
     * Shows the loading-down state as loading in the info panel.
     */
    fun onLoadDownChanged(isLoadDown: Boolean) = infoPresenter.setLoading(isLoadDown)

    /** Where the menu shows the dialog's actions; null shows the dialog's own menu instead. */
    fun setDialogActions(dialogActions: DialogHeaderEvent?) = infoPresenter.setDialogActions(dialogActions)

    fun setInfoEnabled(enabled: Boolean) {
        infoPresenter.setEnabled(enabled)
    }

    fun setInfoSelected(selected: Boolean) {
        infoPresenter.setSelected(selected)
    }

    fun setActionsPinned(pinned: Boolean) {
        actionsPresenter.setPinned(pinned)
    }

    fun setActionsVisible(visible: Boolean) {
        actionsPresenter.setVisible(visible)
    }

    fun setActionsEnabled(enabled: Boolean) {
        actionsPresenter.setEnabled(enabled)
    }

    /**
     * An empty list tells the callback the selection was cleared and returns to info. Example:
     * with two messages selected, both go to the actions presenter and the header moves to
     * ACTIONS; further changes while already in ACTIONS update the messages without animating
     * again.
     */
    fun updateSelection(msgs: List<Msg>) {
        if (msgs.isEmpty()) {
            callback.onSelectionCleared()
            showInfo()
        } else {
            actionsPresenter.setMsgs(msgs)
            showActions()
        }
    }

    /**
     * Notifies the callback first, then returns to info; back presses and edit dismissal both
     * reach this.
     */
    fun cancelEdit() {
        callback.onEditCancelled()
        showInfo()
    }

    /**
     * Each show method ignores a request for the current screen, so repeated calls neither animate
     * nor reach the view.
     */
    fun showInfo() {
        if (screen !== Screen.INFO) {
            screen = Screen.INFO
            showScreen(true)
        }
    }

    fun showActions() {
        if (screen !== Screen.ACTIONS) {
            screen = Screen.ACTIONS
            showScreen(true)
        }
    }

    fun showEdit() {
        if (screen !== Screen.EDIT) {
            screen = Screen.EDIT
            showScreen(true)
        }
    }

    /**
     * Maps the screen state onto the view, and does nothing while headerView is null.
     */
    private fun showScreen(animated: Boolean) {
        when (screen) {
            DialogHeaderController.Screen.ACTIONS -> headerView?.showActions(animated)
            DialogHeaderController.Screen.EDIT -> headerView?.showEdit(animated)
            DialogHeaderController.Screen.INFO -> headerView?.showInfo(animated)
        }
    }

    private enum class Screen {
        INFO,
        ACTIONS,
        EDIT
    }

    /**
     * Turns info-panel clicks into navigation through the bridge, using the launcher's context.
     */
    private inner class HeaderInfoListener : InfoListener {

        override fun onCloseClick(id: Long) {
            this@DialogHeaderController.callback.onClose()
        }

        override fun onMemberClick(user: Member, openAvatar: Boolean) {
            // Passes the fixed "im_header" string to the members bridge, as the call path below
            // also does.
            this@DialogHeaderController.imBridge.members.open(this@DialogHeaderController.hostContext, user.id, "im_header", openAvatar)
        }

        override fun onMemberProfileClick(user: Member) {
            this@DialogHeaderController.imBridge.profiles.openProfile(this@DialogHeaderController.hostContext, user.peerId)
        }

        override fun onChatSettingsClick(dialog: DialogExt) {
            this@DialogHeaderController.imBridge.dialogs.openChatSettings(this@DialogHeaderController.hostContext, dialog)
        }

        override fun onAvatarClick(dialogId: Long) {
            // The Long dialog id is narrowed with toInt, so values beyond Int range wrap around.
            this@DialogHeaderController.imBridge.dialogs.openById(this@DialogHeaderController.hostContext, dialogId.toInt())
        }

        override fun onDialogLongClick(dialog: DialogExt) {
            this@DialogHeaderController.imBridge.dialogs.showDialogMenu(this@DialogHeaderController.hostContext, dialog)
        }

        /**
         * Requires the bridge to be a ProviderUI and the host context to resolve to an activity;
         * otherwise the cast or the !! throws.
         */
        override fun onCallClick(peerId: Int, video: Boolean) {
            (this@DialogHeaderController.imBridge as ProviderUI).callsBridge.startCall(ContextUtils.toActivity(this@DialogHeaderController.hostContext)!!, peerId, "im_header", video)
        }

    }

    /**
     * Closing and cancelling both empty the selection, which calls onSelectionCleared and returns
     * to info.
     */
    private inner class HeaderActionsListener : ActionsListener {

        override fun onActionsClosed() {
            updateSelection(emptyList())
        }

        override fun onActionsCancelled() {
            updateSelection(emptyList())
        }

        override fun onMsgEdit(msg: Msg) {
            this@DialogHeaderController.callback.onMsgEditRequested(msg)
        }

        /**
         * Builds a forward from the selected messages and hands it to the launcher.
         */
        override fun onMsgsAction(msgs: List<Msg>) {
            this@DialogHeaderController.imBridge.dialogs.forward(this@DialogHeaderController.launcher,
                    this@DialogHeaderController.imBridge.dialogs.createForward(msgs))
        }

    }

    /**
     * Dismissing the editor runs cancelEdit, the same path as a back press during editing.
     */
    private inner class HeaderEditListener : EditListener {

        override fun onEditDismissed() {
            this@DialogHeaderController.cancelEdit()
        }

    }

}
