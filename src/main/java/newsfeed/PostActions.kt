/*
 * Runs the actions of a feed post's menu and like button. Each action that reaches the server
 * builds an ApiRequest carrying the post's owner_id and id, sends it, and only on a successful
 * answer changes the post's local fields and posts ENTRY_REMOVED or ENTRY_UPDATED on the feed's
 * event bus. A failed call shows an error toast and leaves the post as it was. Share, open, copy
 * and edit stay local and use intents, the clipboard or the post screen. Every action that takes a
 * NewsEntry returns at once when the entry is not a Post.
 */
package newsfeed

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.Fragment
import apierrors.ApiErrorToasts
import bridges.PostsBridge
import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.reactions.ReactionMeta
import com.vk.im.R
import likes.Likable
import org.json.JSONObject

/** What a feed's post menu and like button do: each sends its API method and tells the feed of the change. */
object PostActions {

    fun share(fragment: Fragment, entry: NewsEntry, sectionName: String) {
        // linkOf gives null for any entry that is not a Post, so such an entry opens no chooser.
        val link = linkOf(entry) ?: return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
        fragment.startActivity(Intent.createChooser(send, null))
    }

    fun openLink(activity: Activity, link: String?) {
        link ?: return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /** "newsfeed.ignoreItem": the entry leaves the feed. */
    fun hide(activity: Activity, entry: NewsEntry, sectionName: String) {
        val post = entry as? Post ?: return
        // The request carries owner_id and post_id, then type "wall" and the post's track code.
        send(request("newsfeed.ignoreItem", post).also { it.param("type", "wall"); it.param("track_code", post.trackCode) }) {
            NewsfeedEvents.bus().post(NewsfeedEvents.ENTRY_REMOVED, post)
        }
    }

    fun deletePost(activity: Activity, post: Post?) {
        post ?: return
        send(request("wall.delete", post)) { NewsfeedEvents.bus().post(NewsfeedEvents.ENTRY_REMOVED, post) }
    }

    fun pinPost(post: Post?, sectionName: String) {
        post ?: return
        send(request("wall.pin", post)) { NewsfeedEvents.bus().post(NewsfeedEvents.ENTRY_UPDATED, post) }
    }

    fun archivePost(activity: Activity, post: Post, sectionName: String) = setArchived(post, true)

    fun unarchivePost(activity: Activity, post: Post, sectionName: String) = setArchived(post, false)

    /** "wall.archive" / "wall.restoreFromArchive": the post's status follows. */
    private fun setArchived(post: Post, archived: Boolean) {
        // The post's status changes only after the server accepts the call, so a failed call keeps
        // the old status.
        send(request(if (archived) "wall.archive" else "wall.restoreFromArchive", post)) {
            post.status = if (archived) "archived" else null
            NewsfeedEvents.bus().post(NewsfeedEvents.ENTRY_UPDATED, post)
        }
    }

    /** "fave.addPost" / "fave.removePost". */
    fun toggleFave(post: Post) {
        // The new state is taken from the current flag before sending, but isFaved is written only
        // in the success callback. For example, with isFaved false the call is fave.addPost, and a
        // failed call leaves the flag false.
        val faved = !post.isFaved
        send(request(if (faved) "fave.addPost" else "fave.removePost", post)) {
            post.isFaved = faved
            NewsfeedEvents.bus().post(NewsfeedEvents.ENTRY_UPDATED, post)
        }
    }

    /** "wall.subscribe": the viewer follows the posts of the entry's author. */
    fun toggleSubscription(entry: NewsEntry) {
        val post = entry as? Post ?: return
        // This sends only owner_id, not post_id, and on success it changes no local state and
        // posts no event.
        send(ownerRequest("wall.subscribe", post)) {}
    }

    /** "wall.reportPost". */
    fun report(activity: Activity, entry: NewsEntry, sectionName: String, hide: Boolean) {
        val post = entry as? Post ?: return
        send(request("wall.reportPost", post)) {
            // The entry leaves the feed only when the caller asked to hide it. Otherwise a
            // successful report changes nothing locally.
            if (hide) NewsfeedEvents.bus().post(NewsfeedEvents.ENTRY_REMOVED, post)
        }
    }

    /** "wall.subscribeComments" / "wall.unsubscribeComments": notifications of the post's new comments. */
    fun setNotifications(activity: Activity, entry: NewsEntry, enabled: Boolean) {
        val post = entry as? Post ?: return
        send(request(if (enabled) "wall.subscribeComments" else "wall.unsubscribeComments", post)) {}
    }

    fun copyLink(activity: Activity, entry: NewsEntry, sectionName: String) {
        val link = linkOf(entry) ?: return
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The link serves as both the clip's label and its text.
        clipboard.setPrimaryClip(ClipData.newPlainText(link, link))
        Toast.makeText(activity, R.string.post_link_copied, Toast.LENGTH_SHORT).show()
    }

    /** Opens the post's screen, where it is edited. */
    fun editPost(activity: Activity, post: Post) {
        PostsBridge.get().postBuilder(post).open(activity)
    }

    /** "likes.add" / "likes.delete" of the post; the counters are refreshed once the server took it. */
    fun toggleReaction(
        item: Likable,
        isLiked: Boolean,
        metaInfo: ReactionMeta?,
        activity: Context,
        sectionName: String,
        refreshCounters: () -> Unit,
        entryUid: String
    ) {
        val post = item as? Post ?: return
        // The likes methods name the post item_id instead of post_id and add type "post". The call
        // order gives the parameters owner_id, item_id, type.
        val like = request(if (isLiked) "likes.add" else "likes.delete", post, idName = "item_id").also { it.param("type", "post") }
        send(like) {
            // The like state, the counters and the update event all wait for the server's answer,
            // so a failed like leaves the button as it was.
            item.setLiked(isLiked)
            refreshCounters()
            NewsfeedEvents.bus().post(NewsfeedEvents.ENTRY_UPDATED, post)
        }
    }

    private fun linkOf(entry: NewsEntry): String? = (entry as? Post)?.let { "wall${it.postKey}" }

    /**
     * owner_id is added first, then the post's id under idName, which is post_id unless the caller
     * names another.
     */
    private fun request(method: String, post: Post, idName: String = "post_id") = ownerRequest(method, post).also {
        it.param(idName, post.id)
    }

    /** Done when the answer is 1 or an object (likes.add answers the new count). */
    private fun ownerRequest(method: String, post: Post) = object : ApiRequest<Boolean>(method) {
        // A response of 1 or a JSON object counts as done. Any other value, such as 0 or a missing
        // response, gives false.
        override fun parseResponse(r: JSONObject): Boolean = r.opt("response").let { it is JSONObject || it == 1 }
    }.also { it.param("owner_id", post.ownerId.value) }

    private fun send(request: ApiRequest<Boolean>, onDone: () -> Unit) {
        // onDone runs only when parseResponse gave true. A false answer does nothing, and an error
        // goes to ApiErrorToasts.
        request.toUiObservable().subscribe({ if (it) onDone() }, { ApiErrorToasts.show(it) })
    }
}
