/*
 * Collects the menu's switches and anchor through chained setters. On show, it turns them into
 * (action id, title) pairs in a fixed order and hands them to an ActionsPopup, which shows itself
 * at the anchor. A pick reaches the listener with the picked id.
 */
package postviews

import android.view.View
import com.vk.dto.newsfeed.entries.Post
import com.vk.im.R
import popups.ActionsPopup
import posts.PostMenuListener

/**
 * A post's menu: bookmarks (0), notifications (3, 4), copy link (5), share (9), archive (30, 31), and
 * hide (15) and report (2) where enabled; edit (6), pin (23) and delete (22) for the viewer's own posts.
 */
class PostMenuBuilder(private val post: Post) {
    /**
     * Off by default: unless setActionsEnabled(true) is called, the notification and own-post
     * actions are left out.
     */
    private var actionsEnabled = false
    /**
     * Hide and report stay on unless they are turned off.
     */
    private var hideEnabled = true
    private var reportEnabled = true
    private var listener: PostMenuListener? = null
    private var anchor: View? = null

    fun setActionsEnabled(enabled: Boolean) = apply { actionsEnabled = enabled }

    fun setHideEnabled(enabled: Boolean) = apply { hideEnabled = enabled }

    fun setReportEnabled(enabled: Boolean) = apply { reportEnabled = enabled }

    fun setListener(listener: PostMenuListener) = apply { this.listener = listener }

    fun setAnchor(anchor: View) = apply { this.anchor = anchor }

    /** Shows the menu; null without an anchor. */
    fun show(): ActionsPopup? {
        val anchor = anchor ?: return null
        val res = anchor.resources
        val actions = ArrayList<Pair<Int, CharSequence>>()
        // A single id, 0, serves both adding and removing the bookmark; only the title differs,
        // chosen by post.isFaved.
        actions.add(0 to res.getString(if (post.isFaved) R.string.post_menu_fave_remove else R.string.post_menu_fave_add))
        actions.add(5 to res.getString(R.string.post_menu_copy_link))
        actions.add(9 to res.getString(R.string.post_menu_share))
        if (actionsEnabled) {
            actions.add(3 to res.getString(R.string.post_menu_notifications_on))
            actions.add(4 to res.getString(R.string.post_menu_notifications_off))
            // Own-post actions need both actionsEnabled and a post owner equal to the session's
            // current user.
            if (post.isOwn()) {
                actions.add(6 to res.getString(R.string.post_menu_edit))
                actions.add(23 to res.getString(R.string.post_menu_pin))
                // Exactly one of archive (30) and unarchive (31) is added, and unarchive only when
                // status is "archived".
                actions.add(if (post.status == "archived") 31 to res.getString(R.string.post_menu_unarchive) else 30 to res.getString(R.string.post_menu_archive))
                actions.add(22 to res.getString(R.string.post_menu_delete))
            }
        }
        if (hideEnabled) actions.add(15 to res.getString(R.string.post_menu_hide))
        if (reportEnabled) actions.add(2 to res.getString(R.string.post_menu_report))
        // With no listener set, picks are dropped. The popup is already showing when it is
        // returned, because ActionsPopup shows itself in init.
        return ActionsPopup(anchor, actions) { popup, action -> listener?.onItemSelected(popup, action) }
    }

    private fun Post.isOwn() = ownerId == shared.Sessions.get().currentUserId()
}
