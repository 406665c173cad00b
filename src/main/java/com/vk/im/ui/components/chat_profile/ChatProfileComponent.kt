/*
 * Loads the chat and its members in parallel, then binds the title, member count, list rows and
 * notifications action to ChatProfileVc. The view's events drive closing, member picking,
 * invite-link sharing and notification changes. vc exists only after onCreateView, so load and
 * onEvent need the view to have been created first. Network work is tied to the component with
 * addTo and cleared in onDestroyView. The event subscription is held apart because it is an
 * rxjava3 Disposable, while addTo takes the io.reactivex one. A notifications change reloads
 * everything, so the shown state comes from the server's answer.
 */
package com.vk.im.ui.components.chat_profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.vk.api.base.ApiRequest
import com.vk.im.R
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.dialogs.DialogNotificationsChangeCmd
import com.vk.im.engine.commands.dialogs.DialogsGetByIdArgs
import com.vk.im.engine.commands.dialogs.DialogsGetByIdCmd
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.dialogs.DialogsById
import com.vk.im.engine.utils.collection.IntArrayList
import com.vk.im.ui.components.Component
import com.vk.im.ui.components.addTo
import com.vk.im.ui.fragments.ImContactFragment
import com.vk.im.ui.themes.ImThemeBinder
import com.vk.log.L
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import org.json.JSONObject
import shared.ChatProfileCommand
import shared.ChatProfileEvent
import shared.PickerEntry
import xsna.ActivityLaunchers
import xsna.CloseCallback

/**
 * The profile of the chat [dialogId], as its header opens it: its title, its members (counted
 * under the title, listed from the "Members" row, a picked one opens in the contact screen), its
 * invite link, which the toolbar shares, and its notifications, which the action mutes for a
 * chosen time or turns back on.
 */
class ChatProfileComponent(
    private val context: Context,
    private val engine: ImEngine,
    private val dialogId: Int
) : Component() {

    /**
     * Told to close on Back or on a tap on the dialog row. When it is null, those taps do nothing.
     */
    private var callback: CloseCallback? = null
    /**
     * The last loaded chat. It is null before loading finishes or when the engine returns none for
     * dialogId. onEvent treats null as not muted and falls back to Dialog(dialogId) for the
     * picker.
     */
    private var dialog: Dialog? = null
    private var events: io.reactivex.rxjava3.disposables.Disposable? = null
    /**
     * Set in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var vc: ChatProfileVc
        private set

    fun setCallback(callback: CloseCallback?) {
        this.callback = callback
    }

    /**
     * vc must exist before the event subscription and load() start, since both deliver to it.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, parent: ViewGroup, viewStub: ViewStub?, savedInstanceState: Bundle?): View {
        vc = ChatProfileVc(context, ImThemeBinder(context))
        val view = vc.createView(layoutInflater, parent)
        events = vc.events.subscribe(::onEvent)
        load()
        return view
    }

    /**
     * Events stop before the popups close and before super clears the load work, so nothing
     * reaches vc after its view goes.
     */
    override fun onDestroyView() {
        events?.dispose()
        vc.dismissPopups()
        super.onDestroyView()
    }

    private fun load() {
        // Asks the engine for this one chat with Source.NETWORK.
        val dialogs = engine.submitSingle(this, DialogsGetByIdCmd(DialogsGetByIdArgs(IntArrayList.of(dialogId), Source.NETWORK, true, this)))
        // zip emits only when both the chat and the member list arrive. If either fails, only the
        // error branch runs and nothing is bound.
        Single.zip(dialogs, ChatMembersGetRequest(dialogId).toSingle(), BiFunction { byId: DialogsById, members: List<PickerEntry> -> byId.get(dialogId) to members })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (dialog, members) -> bind(dialog, members) }, {
                // On failure the status line shows the load error text, and the earlier bound
                // content stays.
                L.e(it)
                vc.setStatusText(context.getText(R.string.vkim_chat_profile_load_error))
            })
            .addTo(this)
    }

    private fun bind(dialog: Dialog?, members: List<PickerEntry>) {
        this.dialog = dialog
        PickerEntry.putMembers(dialogId, members)
        vc.setTitleText(dialog?.chatSettings?.title.orEmpty())
        // members.size both picks the plural form and fills in the number, so 1 and 5 members get
        // different forms of the same resource.
        vc.setSecondaryText(context.resources.getQuantityString(R.plurals.vkim_chat_profile_members, members.size, members.size))
        val items = ArrayList<ChatProfileListItem>()
        // The dialog row appears only when the chat loaded. The members row is always added.
        if (dialog != null) items.add(ChatProfileListItem.DialogItem(context, dialog, false))
        items.add(ChatProfileListItem.ThirdItem(context))
        vc.setItems(items)
        // Muting at the current time outranks sound, so a muted chat shows DISABLED even with
        // sound off. NO_SOUND needs notificationsIsUseSound to be exactly false, so a null dialog
        // shows ENABLED.
        val muted = dialog?.isMuted(System.currentTimeMillis()) == true
        val state = when {
            muted -> `ChatProfileActionItem$Notifications`.State.DISABLED
            dialog?.notificationsIsUseSound == false -> `ChatProfileActionItem$Notifications`.State.NO_SOUND
            else -> `ChatProfileActionItem$Notifications`.State.ENABLED
        }
        vc.setActions(listOf(`ChatProfileActionItem$Notifications`(context, state)), emptyList())
    }

    private fun onEvent(event: ChatProfileEvent) {
        // Unlisted events and items are ignored. For DndSelected, a period of 0 turns muting off,
        // and any other period, including -1, mutes for that long with the chosen sound setting.
        when (event) {
            is ChatProfileEvent.Back -> callback?.onClose()
            is ChatProfileEvent.ItemClick -> when (event.item) {
                is ChatProfileListItem.DialogItem -> callback?.onClose()
                is ChatProfileListItem.ThirdItem -> vc.handleEvent(ChatProfileCommand.ShowMembersPicker(DialogExt(dialog ?: Dialog(dialogId))) { picked ->
                    picked.forEach { ImContactFragment.ContactFragmentBuilder(it.id).open(context) }
                })
                else -> {}
            }
            is ChatProfileEvent.ActionClick -> if (dialog?.isMuted(System.currentTimeMillis()) == true) {
                // Tapping the action on a muted chat unmutes it at once. Otherwise the
                // do-not-disturb chooser opens, and its choice comes back as DndSelected.
                changeNotifications(DialogNotificationsChangeCmd.Builder().setMuted(false, 0L))
            } else {
                vc.handleEvent(ChatProfileCommand.ShowDnd(false))
            }
            is ChatProfileEvent.Link.Share -> ApiRequest<JSONObject>("messages.getInviteLink").param("peer_id", dialogId).toUiObservable()
                .subscribe({ link ->
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link.getJSONObject("response").getString("link"))
                    // The link is fetched again on every Share tap and handed to the system
                    // chooser as plain text. A failure goes to LogError and nothing is shared.
                    ActivityLaunchers.get().start(context, Intent.createChooser(send, null))
                }, { vc.handleEvent(ChatProfileCommand.LogError(it)) })
                .addTo(this)
            is ChatProfileEvent.DndSelected -> changeNotifications(
                DialogNotificationsChangeCmd.Builder().setMuted(event.dnd.period != 0L, event.dnd.period).setUseSound(event.dnd.useSound)
            )
            else -> {}
        }
    }

    /** Sends the change, then loads the chat again to show its new notifications. */
    private fun changeNotifications(builder: DialogNotificationsChangeCmd.Builder) {
        // The dialog id is set here, so callers fill in only mute and sound. A failure goes to
        // LogError and leaves the shown state unchanged.
        engine.submitSingle(this, builder.setDialogId(dialogId).build())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ load() }, { vc.handleEvent(ChatProfileCommand.LogError(it)) })
            .addTo(this)
    }
}
