/*
 * Keeps the shown dialog in model along with display flags, and writes them into the info view
 * through bind whenever a setter changes one; values set while detached are applied when attach
 * binds. setDialog(id) also loads the dialog's title through the engine and sets the dialog again
 * once it arrives. Taps on the up button and title go to the listener. A menu tap, when a
 * DialogHeaderEvent was given, shows actions() through it and handles the chosen action here,
 * submitting mute changes to the engine directly; otherwise it goes to the listener.
 */
package com.vk.im.ui.components.dialog_header.info

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import com.vk.core.util.RxUtil
import com.vk.dto.common.Peer
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.dialogs.DialogsGetByIdArgs
import com.vk.im.engine.commands.dialogs.DialogsGetByIdCmd
import com.vk.im.engine.commands.dialogs.DialogNotificationsChangeCmd
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.utils.PeerUtils
import com.vk.im.engine.utils.collection.IntArrayList
import com.vk.im.ui.R
import com.vk.im.ui.components.common.DialogAction
import com.vk.im.ui.components.common.DialogHeaderEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import xsna.ProfilesGetCmd

/**
 * The info screen of the dialog header: the up button, the dialog's title and its menu. The menu
 * shows the dialog's actions where the screen placed a [DialogHeaderEvent], else the dialog's own
 * menu through the listener.
 */
class InfoPresenter(private val context: Context, private val imEngine: ImEngine) {

    /** What the info screen shows. */
    class Model {
        /**
         * Starts with an empty Dialog and a DialogExt built from it; setDialog replaces both.
         */
        var dialog: Dialog = Dialog()
        var dialogExt: DialogExt = DialogExt(dialog)
    }

    val model = Model()

    private var listener: InfoListener? = null
    private var dialogActions: DialogHeaderEvent? = null
    private var view: View? = null
    private var callsEnabled = false
    private var audioCallsEnabled = false
    private var videoCallsEnabled = false
    private var enabled = true
    private var selected = false
    private var upButtonVisible = true
    private var menuVisible = true
    private var menuEnabled = true
    private var titleClickable = true
    private var loading = false
    private var minimized = false
    private var titleLoad: Disposable? = null

    fun setListener(listener: InfoListener?) {
        this.listener = listener
    }

    /**
     * Call settings only feed actions(), which is built when the menu is tapped, so they do not
     * rebind.
     */
    fun setCallsEnabled(enabled: Boolean) {
        callsEnabled = enabled
    }

    fun setCallTypesEnabled(audio: Boolean, video: Boolean) {
        audioCallsEnabled = audio
        videoCallsEnabled = video
    }

    fun setDialog(id: Int, dialog: DialogExt) {
        model.dialogExt = dialog
        // When the DialogExt has no dialog, a new Dialog with the given id is used, so
        // model.dialog carries the id asked for.
        model.dialog = dialog.dialog ?: Dialog(id)
        bind()
    }

    /**
     * Switches to the dialog [id]; what was known of another dialog is dropped, and its title is
     * loaded: a chat's from its settings, a user's name from the profile.
     */
    fun setDialog(id: Int) {
        // Asking for the dialog already shown does nothing: no title reload, and the model is
        // kept.
        if (model.dialog.id != id) {
            setDialog(id, DialogExt(id))
            // Disposing the earlier load keeps a slower title of a previous dialog from landing on
            // this one.
            titleLoad?.dispose()
            // A chat's title comes from its chat settings, fetched with Source.ACTUAL; any other
            // id is looked up as a user and their name is used. A missing dialog or user gives an
            // empty title.
            val title: Single<String> = if (PeerUtils.isChat(id)) {
                imEngine.submitSingle(this, DialogsGetByIdCmd(DialogsGetByIdArgs(IntArrayList.of(id), Source.ACTUAL, true, this)))
                    .map { it.get(id)?.chatSettings?.title ?: "" }
            } else {
                imEngine.submitSingle(this, ProfilesGetCmd(listOf(Peer(id.toLong(), Peer.Type.USER)), Source.ACTUAL))
                    .map { result -> result.users.firstOrNull()?.name() ?: "" }
            }
            // Handled on the main thread, and applied only if the model still shows this id; a
            // failure is only logged with the InfoPresenter tag.
            titleLoad = title.observeOn(AndroidSchedulers.mainThread()).subscribe({ loaded ->
                if (model.dialog.id == id) setDialog(id, DialogExt(model.dialog, loaded))
            }, RxUtil.logError("InfoPresenter"))
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        bind()
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
        bind()
    }

    fun setUpButtonVisible(visible: Boolean) {
        upButtonVisible = visible
        bind()
    }

    fun setMenuVisible(visible: Boolean) {
        menuVisible = visible
        bind()
    }

    fun setMenuEnabled(enabled: Boolean) {
        menuEnabled = enabled
        bind()
    }

    fun setTitleClickable(clickable: Boolean) {
        titleClickable = clickable
        bind()
    }

    /** Minimized, the header keeps only its up button and title. */
    fun setMinimized(minimized: Boolean) {
        this.minimized = minimized
        bind()
    }

    /** Whether newer messages are loading: the subtitle tells it. */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        bind()
    }

    /**
     * Only read when the menu is tapped, so storing it needs no rebind; destroy drops it.
     */
    fun setDialogActions(dialogActions: DialogHeaderEvent?) {
        this.dialogActions = dialogActions
    }

    /** Shows the dialog's actions through [event]. */
    fun handleEvent(event: DialogHeaderEvent) {
        event.show(actions()) { onAction(it) }
    }

    /** The actions of the dialog now: notifications on or off, its settings, calls to a user. */
    fun actions(): List<DialogAction> {
        val dialog = model.dialog
        val list = ArrayList<DialogAction>()
        // One notifications entry always leads the list, offering to turn them on while the dialog
        // is muted now. For a dialog whose id counts as a user and not a chat, unmuted, with
        // calls, audio and video enabled, the list is NOTIFICATIONS_OFF, AUDIO_BTN_AUDIO_CALL,
        // VIDEO_BTN_VIDEO_CALL.
        list += if (dialog.isMuted(System.currentTimeMillis())) DialogAction.NOTIFICATIONS_ON else DialogAction.NOTIFICATIONS_OFF
        if (PeerUtils.isChat(dialog.id)) list += DialogAction.CHAT_SETTINGS
        // A call entry needs calls enabled overall and its own type enabled too.
        if (PeerUtils.isUser(dialog.id) && callsEnabled) {
            if (audioCallsEnabled) list += DialogAction.AUDIO_BTN_AUDIO_CALL
            if (videoCallsEnabled) list += DialogAction.VIDEO_BTN_VIDEO_CALL
        }
        return list
    }

    private fun onAction(action: DialogAction) {
        val dialog = model.dialog
        when (action) {
            DialogAction.NOTIFICATIONS_ON, DialogAction.NOTIFICATIONS_OFF -> {
                // NOTIFICATIONS_OFF mutes and NOTIFICATIONS_ON unmutes; the model's dialog is
                // changed at once, before the command goes to the engine, with the sound setting
                // it already had.
                val mute = action == DialogAction.NOTIFICATIONS_OFF
                dialog.setNotificationsDisabledUntil(if (mute) -1L else 0L)
                imEngine.submit(DialogNotificationsChangeCmd.Builder()
                    .setMuted(mute, -1L)
                    .setUseSound(dialog.notificationsIsUseSound)
                    .setDialogId(dialog.id)
                    .build())
            }
            // Chat settings and calls go to the listener; any other action is ignored.
            DialogAction.CHAT_SETTINGS -> listener?.onChatSettingsClick(model.dialogExt)
            DialogAction.AUDIO_BTN_AUDIO_CALL, DialogAction.VIDEO_BTN_VIDEO_CALL ->
                listener?.onCallClick(dialog.id, action == DialogAction.VIDEO_BTN_VIDEO_CALL)
            else -> Unit
        }
    }

    /** Binds the info screen into [view] (the header's info part). */
    fun attach(view: View) {
        this.view = view
        view.findViewById<View>(R.id.vkim_header_up).setOnClickListener { listener?.onCloseClick(model.dialog.id.toLong()) }
        view.findViewById<View>(R.id.vkim_header_title).setOnClickListener {
            val id = model.dialog.id
            // Users and groups open the member's profile; any other id opens the chat settings.
            if (PeerUtils.isUser(id) || PeerUtils.isGroup(id)) listener?.onMemberProfileClick(Member(id)) else listener?.onChatSettingsClick(model.dialogExt)
        }
        view.findViewById<View>(R.id.vkim_header_menu).setOnClickListener {
            val actions = dialogActions
            // Without a DialogHeaderEvent the menu tap is passed on as a long click on the dialog.
            if (actions != null) handleEvent(actions) else listener?.onDialogLongClick(model.dialogExt)
        }
        bind()
    }

    fun detach() {
        view = null
    }

    private fun bind() {
        // Detached, the flags and model are only stored until the next attach.
        val view = view ?: return
        view.isEnabled = enabled
        view.isSelected = selected
        view.findViewById<View>(R.id.vkim_header_up).visibility = if (upButtonVisible) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.vkim_header_title).apply {
            text = model.dialogExt.title ?: ""
            // The title is clickable only when both titleClickable and enabled hold; the menu
            // likewise needs menuEnabled and enabled.
            isClickable = titleClickable && enabled
        }
        view.findViewById<TextView>(R.id.vkim_header_subtitle).apply {
            // The subtitle only ever shows the loading text, and only while loading and not
            // minimized.
            visibility = if (loading && !minimized) View.VISIBLE else View.GONE
            setText(R.string.vkim_header_loading)
        }
        view.findViewById<View>(R.id.vkim_header_menu).apply {
            visibility = if (menuVisible && !minimized) View.VISIBLE else View.GONE
            isEnabled = menuEnabled && enabled
        }
    }

    fun onConfigurationChanged(cfg: Configuration) {
        bind()
    }

    fun destroy() {
        // Disposed first, so a title that arrives late no longer changes the model after destroy.
        titleLoad?.dispose()
        detach()
        listener = null
        dialogActions = null
    }
}
