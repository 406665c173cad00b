/*
 * Implements the messenger's UI provider over the host app. The audio and media controllers are
 * created once and shared, and each bridge call is turned into either a fragment builder that
 * opens a screen or an intent passed to view. view adds the new-task flag for non-activity
 * contexts and logs, instead of throwing, when nothing handles the intent. Sticker pack ids are
 * cached in a set that preload fills and hasPack reads under one lock. The message viewer tracks
 * one dialog per activity in a weak map.
 */
package com.vk.im.ui.bridges

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import bridges.PostsBridge
import com.syvitix.android.api.stories.StoriesGetByOwner
import com.vk.bridges.VideoBridge
import com.vk.app.AppContainer
import com.vk.core.util.ContextUtils
import com.vk.dto.common.PeerIdUtils
import com.vk.dto.common.VideoFile
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.stories.model.StoriesContainer
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.dialogs.DialogNotificationsChangeCmd
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachStory
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.attaches.AttachWall
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.messages.AttachContainer
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.engine.models.messages.PinnedMsg
import com.vk.im.engine.utils.PeerUtils
import com.vk.im.ui.R
import com.vk.im.ui.components.msg_send.MsgSendPanels
import com.vk.im.ui.components.viewcontrollers.input.InputController
import com.vk.im.ui.fragments.ChatFragmentBuilder
import com.vk.im.ui.fragments.ImChatProfileFragment
import com.vk.im.ui.fragments.ImContactFragment
import com.vk.im.ui.fragments.ImGroupFragment
import com.vk.im.ui.media.audio.AudioController
import com.vk.im.ui.media.playback.MediaController
import com.vk.log.L
import com.vk.navigation.Launcher
import com.vk.stat.scheme.SchemeStat
import org.json.JSONObject
import profilebase.StoryViewerCallback
import stat.screenRef
import storyviewer.launchStoryViewer
import java.util.WeakHashMap

/**
 * The messenger's own [ProviderUI]: dialogs open in its chat screen, links, profiles and files
 * go to the app that views them, and the single-message viewer is a dialog over the chat.
 */
class DefaultProviderUI(private val appContext: Context) : ProviderUI {

    /**
     * Created once per provider, so every caller of getAudioController shares this controller and
     * its playback state.
     */
    private val audioController = AudioController(appContext)
    private val mediaController = MediaController()
    /**
     * A separate preferences file; only the sticker animation switch is read from it.
     */
    private val prefs = appContext.getSharedPreferences("im_ui_stickers", Context.MODE_PRIVATE)

    override fun getAudioController(): AudioController = audioController

    override fun getMediaController(): MediaController = mediaController

    /**
     * Each call builds a new binder, which wraps the context in a theme wrapper and leaves the
     * original context unchanged.
     */
    override fun getThemeBinder(): ProviderUI.ThemeBinder = ProviderUI.ThemeBinder { context, theme ->
        ContextThemeWrapper(context, theme)
    }

    /**
     * The sticker, viewer and opener objects are fields built once, so their getters always return
     * the same instance.
     */
    override fun getStickers(): ProviderUI.Stickers = stickers

    override fun getInputControllerFactory(): ProviderUI.InputControllerFactory =
        ProviderUI.InputControllerFactory { engine, uiProvider, launcher, dialogId ->
            InputController(engine, uiProvider, launcher, dialogId)
        }

    /**
     * Cancels the notification whose id is the dialog id, so only notifications posted under that
     * id are cleared by this.
     */
    override fun getNotifications(): ProviderUI.Notifications = ProviderUI.Notifications { context, dialogId ->
        NotificationManagerCompat.from(context).cancel(dialogId)
    }

    override fun getMsgViewer(): ProviderUI.MsgViewer = msgViewer

    override fun getAttachOpener(): ProviderUI.AttachOpener = attachOpener

    /**
     * Calls start through an intent with the custom call action, limited to the app's own package;
     * view logs and drops it when no component there handles that action.
     */
    override fun getCallsBridge(): ProviderUI.CallsBridge = ProviderUI.CallsBridge { activity, peerId, source, video ->
        view(activity, Intent(ACTION_CALL).setPackage(activity.packageName)
            .putExtra("peer_id", peerId).putExtra("source", source).putExtra("video", video))
    }

    /**
     * Members and profiles both go to openPeerScreen, where only the id decides which screen
     * opens.
     */
    override val members: ImBridge.Members = object : ImBridge.Members {
        override fun open(context: Context, id: Int, source: String, openAvatar: Boolean) {
            openPeerScreen(context, id)
        }
    }

    override val profiles: ImBridge.Profiles = object : ImBridge.Profiles {
        override fun openProfile(context: Context, peerId: Int) {
            openPeerScreen(context, peerId)
        }
    }

    /**
     * A user or a phone contact opens in the contact screen, a group in the group screen; any
     * other peer's page opens in the app that views it.
     */
    private fun openPeerScreen(context: Context, peerId: Int) {
        val id = peerId.toLong()
        when {
            // Checked in order: a user or contact first, then a group; any other id falls back to
            // the profile page opened by url.
            PeerIdUtils.isUser(id) || PeerIdUtils.isContact(id) -> ImContactFragment.ContactFragmentBuilder(id).open(context)
            PeerIdUtils.isGroup(id) -> ImGroupFragment.GroupFragmentBuilder(id).open(context)
            else -> view(context, Intent(Intent.ACTION_VIEW, Uri.parse(profileUrl(peerId))))
        }
    }

    override val dialogs: ImBridge.Dialogs = object : ImBridge.Dialogs {
        override fun openById(context: Context, dialogId: Int) {
            ChatFragmentBuilder().setDialogId(dialogId).open(context)
        }

        override fun openChatSettings(context: Context, dialog: DialogExt) {
            ImChatProfileFragment.Builder(dialog.id).open(context)
        }

        /** The dialog's menu: its notifications switch on or off, a chat's settings, and a user's audio and video calls. */
        override fun showDialogMenu(context: Context, dialog: DialogExt) {
            val d = dialog.dialog
            // Muting is judged at the current time, so a mute that has already run out counts as
            // unmuted.
            val muted = d.isMuted(System.currentTimeMillis())
            // calls is null unless calls are enabled app-wide and the dialog is with a user; the
            // audio and video items then each need their own switch as well.
            val calls = AppContainer.getInstance().featureConfig.takeIf { it.callsEnabled && PeerUtils.isUser(d.id) }
            val audio = context.getString(R.string.call_audio)
            val video = context.getString(R.string.call_video)
            // The items come in this order: the notifications toggle, chat settings (chats only),
            // audio call, video call. Example: a muted chat gives [notifications on, chat
            // settings], so index 1 is settings.
            val items = listOfNotNull(context.getString(if (muted) R.string.vkim_notifications_on else R.string.vkim_notifications_off),
                context.getString(R.string.vkim_chat_settings).takeIf { PeerUtils.isChat(d.id) },
                audio.takeIf { calls?.audioCallsEnabled == true }, video.takeIf { calls?.videoCallsEnabled == true })
            AlertDialog.Builder(context)
                .setItems(items.toTypedArray()) { _, which ->
                    if (items[which] == audio || items[which] == video) {
                        // Call items are matched by text before any index check, because in a user
                        // dialog index 1 can be the audio call. The context must resolve to an
                        // activity, since a null result throws here.
                        return@setItems getCallsBridge().startCall(ContextUtils.toActivity(context)!!, d.id, "im_header", items[which] == video)
                    }
                    // Index 1 reaches this line only as the settings item: call items have
                    // returned above, and a non-chat dialog without calls has just one item.
                    if (which == 1) return@setItems openChatSettings(context, dialog)
                    // Every other pick is the notifications toggle, which flips muted and keeps
                    // the dialog's current sound setting.
                    ImEngine.getInstance().submit(DialogNotificationsChangeCmd.Builder()
                        .setMuted(!muted, -1L)
                        .setUseSound(d.notificationsIsUseSound)
                        .setDialogId(d.id)
                        .build())
                }
                .show()
        }

        // The forward takes the dialog of the first message, or 0 for an empty list; ids and texts
        // keep the messages' order.
        override fun createForward(msgs: List<Msg>): ImBridge.Forward =
            ImBridge.Forward(msgs.firstOrNull()?.dialogId ?: 0, msgs.map { it.id }, msgs.map { it.text })

        /** Hands the texts of the messages to the app the user picks. */
        override fun forward(launcher: Launcher, forward: ImBridge.Forward) {
            // The texts are joined one per line; only text is handed on, not attachments.
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, forward.texts.joinToString("\n"))
            view(launcher.context, Intent.createChooser(send, null))
        }
    }

    override fun launcher(): EventsStorage.LinkLauncher = object : EventsStorage.LinkLauncher {
        override fun openLink(context: Context, link: String) {
            view(context, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
    }

    private val stickers = object : ProviderUI.Stickers {
        private val packs = HashSet<Int>()

        /** Loads the user's packs, as the stickers panel lists them. */
        override fun preload() {
            // Each successful load replaces the whole set, while a failure is only logged and
            // leaves the previous packs in place.
            MsgSendPanels.PacksRequest().toUiObservable().subscribe({ list ->
                synchronized(packs) {
                    packs.clear()
                    list.mapTo(packs) { it.first.id }
                }
            }, { L.w("DefaultProviderUI", "sticker packs not loaded: $it") })
        }

        // Animation is on unless the preference has been stored as false.
        override fun isAnimationEnabled(): Boolean = prefs.getBoolean(KEY_ANIMATION, true)

        // Until preload succeeds the set is empty, so every pack reads as missing.
        override fun hasPack(packId: Int): Boolean = synchronized(packs) { packId in packs }

        override fun openPack(activity: Activity, packId: Int) {
            // The pack id goes into the query of a page opened by url in whatever app views it.
            view(activity, Intent(Intent.ACTION_VIEW, Uri.parse("$SITE/stickers?pack=$packId")))
        }
    }

    private val msgViewer = object : ProviderUI.MsgViewer {
        // Weak keys let a finished activity be collected along with its entry, even without an
        // explicit close.
        private val shown = WeakHashMap<Activity, AlertDialog>()

        // False when no dialog is tracked for the activity, or when the tracked one is no longer
        // showing.
        override fun isShown(activity: Activity): Boolean = shown[activity]?.isShowing == true

        override fun close(activity: Activity) {
            shown.remove(activity)?.dismiss()
        }

        override fun openPinnedMsg(activity: Activity, msg: PinnedMsg, dialog: DialogExt) {
            // A pinned message opens the chat screen positioned at that message, not the viewer
            // dialog.
            ChatFragmentBuilder().setDialogId(dialog.dialog.id).setMsgVkId(msg.vkId).open(activity)
        }

        override fun openNestedMsg(activity: Activity, msg: NestedMsg, dialog: DialogExt) {
            // Closing first keeps at most one viewer dialog per activity.
            close(activity)
            shown[activity] = AlertDialog.Builder(activity)
                .setMessage(msg.body)
                .setOnDismissListener { shown.remove(activity) }
                .show()
        }
    }

    /**
     * A video opens in the app's video player, a wall post in the post screen, a story in the story viewer on its owner's
     * stories (stories.get) from that story on, any other attach in the app that views its url.
     */
    private val attachOpener = object : ProviderUI.AttachOpener {
        override fun open(activity: Activity, attach: Attach, container: AttachContainer) {
            if (attach is AttachVideo) {
                // The player gets a VideoFile built from a small JSON object with only owner, id,
                // title and the attach's file urls.
                VideoBridge.get().launcher().openVideo(activity, VideoFile(JSONObject().put("owner_id", attach.ownerId).put("id", attach.id)
                    .put("title", attach.title).put("files", JSONObject(attach.videoFile.urls))), "im")
            } else if (attach is AttachWall) {
                // The post screen gets a Post parsed from owner, id and text only.
                PostsBridge.get().postBuilder(Post.parse(JSONObject().put("owner_id", attach.ownerId).put("id", attach.id)
                    .put("text", attach.text), null)).open(activity)
            } else if (attach is AttachStory) {
                // The owner's stories load asynchronously. The viewer opens only if the activity
                // is not finishing when they arrive, and a failure is only logged.
                StoriesGetByOwner(attach.ownerId).toUiObservable().subscribe({ response ->
                    val stories = response.containers.map { StoriesContainer(it.owner, ArrayList(it.stories.dropWhile { story -> story.id != attach.id }), it.type) }
                    if (!activity.isFinishing) launchStoryViewer(
                        activity,
                        stories,
                        StoriesContainer.makeUniqueId(attach.ownerId.toLong()),
                        entryPoint = SchemeStat.TypeStoryViewItem.ViewEntryPoint.IM_MSG_LIST,
                        ref = screenRef(SchemeStat.EventScreen.IM),
                        callback = StoryViewerCallback(activity.window.decorView)
                    )
                }, { L.w("DefaultProviderUI", "stories of ${attach.ownerId} not loaded: $it") })
            } else if (attach.url.isNotEmpty()) {
                // Any other attach opens by its url; one without a url does nothing.
                view(activity, Intent(Intent.ACTION_VIEW, Uri.parse(attach.url)))
            }
        }

        override fun openDoc(activity: Activity, doc: AttachDoc) {
            // A document without a url is ignored.
            if (doc.url.isNotEmpty()) {
                view(activity, Intent(Intent.ACTION_VIEW, Uri.parse(doc.url)))
            }
        }
    }

    /**
     * Shared by every opener. A non-activity context has no task to start an activity into, so it
     * needs the new-task flag, and a missing handler is logged rather than thrown.
     */
    private fun view(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            L.w("DefaultProviderUI", "nothing handles $intent")
        }
    }

    /**
     * Negative ids take the club path with the sign dropped: -42 gives club42, while 42 gives
     * id42.
     */
    private fun profileUrl(id: Int) = if (id < 0) "$SITE/club${-id}" else "$SITE/id$id"

    companion object {
        private const val SITE = "https://vk.com"
        private const val ACTION_CALL = "com.vk.im.ACTION_CALL"
        private const val KEY_ANIMATION = "animation"
    }
}
