/*
 * Shows who is watching a broadcast: a row of at most three round avatars, and a sentence that
 * names those people and gives a count of the rest. All work runs through showFriends, which
 * rebuilds both the avatar row and the text on each call. It calls addUserAvatar once for each
 * shown user. It calls addOverflowCounter for a "+n" badge only when SHOW_OVERFLOW_BADGE allows
 * it. Both child views start hidden and stay hidden until showFriends gets a non-zero count.
 */
package com.vk.cameraui.widgets.friends

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.dto.user.UserProfile
import com.vk.stories.util.CountFormatter
import com.syvitix.android.live.base.MaskableFrameLayout

class BroadcastFriendsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), BroadcastFriendsContract.Selection {

    /**
     * Set from outside through the contract; nothing in this class reads it.
     */
    override var presenter: BroadcastFriendsContract.Presenter? = null

    // The layout has to be inflated before the child views below are looked up
    init {
        LayoutInflater.from(context).inflate(R.layout.live_broadcast_friends, this, true)
    }

    val usersText: TextView = findViewById(R.id.live_broadcast_friends_text)

    private val usersHolder: LinearLayout = findViewById(R.id.live_broadcast_friends_users_holder)

    /**
     * Both children start hidden, so the widget takes no space until showFriends reports a
     * non-zero count.
     */
    init {
        usersHolder.visibility = GONE
        usersText.visibility = GONE
        orientation = HORIZONTAL
    }

    /**
     * cnt is the total number of matching users and list holds the profiles that can be shown.
     * Only the first maxVisibleUsers entries of list get avatars and names. When cnt is zero both
     * views are hidden. When list is null, both views are shown and the row is emptied, but the
     * text keeps its previous value.
     */
    override fun showFriends(list: List<UserProfile>?, cnt: Int, isGroup: Boolean) {
        if (cnt == 0) {
            usersHolder.visibility = GONE
            usersText.visibility = GONE
        } else {
            usersHolder.visibility = VISIBLE
            usersText.visibility = VISIBLE
            // Clearing first stops repeated calls from stacking new avatars onto those from
            // earlier calls.
            usersHolder.removeAllViews()

            if (list != null) {
                // take(3) on a shorter list returns the whole list, so friends.size is between 0
                // and 3.
                val friends = list.take(maxVisibleUsers)
                for ((index, it) in friends.withIndex()) {
                    addUserAvatar(it, index, friends.size)
                }

                // The badge counts the users beyond the avatars, e.g. cnt 10 with 3 avatars gives
                // +7. It needs at least one avatar to sit beside.
                if (cnt > friends.size && friends.isNotEmpty() && SHOW_OVERFLOW_BADGE) {
                    addOverflowCounter(cnt - friends.size)
                }

                val friendsText = StringBuilder()
                // rest counts the users who are given only as a number, e.g. cnt 7 with 3 friends
                // gives 4.
                val rest = cnt - friends.size
                if (cnt == 0) {
                    friendsText.append(context.getString(R.string.live_broadcast_end_text_noone))
                    usersHolder.visibility = GONE
                } else {
                    // Names are joined with commas. When rest is zero, the gap before the last
                    // name uses the localized "and" string, e.g. A, B and C. When rest is above
                    // zero that gap stays a comma, e.g. A, B, C, so the count phrase can follow
                    // it.
                    for ((index, it) in friends.withIndex()) {
                        friendsText.append(it.fullName)
                        if (friends.size > 1 && index == friends.size - 2) {
                            if (rest == 0)
                                friendsText.append(context.getString(R.string.live_broadcast_friends_and))
                            else
                                friendsText.append(", ")
                        }

                        if (friends.size > 1 && index < friends.size - 2)
                            friendsText.append(", ")
                    }
                }

                val formattedCount = CountFormatter.format(rest)

                // When rest is zero, the ending is the singular or plural phrase, chosen by how
                // many names were written. Otherwise a plurals string is picked by isGroup and by
                // whether any names were written. It is passed rest as its quantity and
                // CountFormatter's text as its argument.
                if (rest == 0) {
                    if (friends.size == 1)
                        friendsText.append(context.getString(R.string.live_broadcast_friends_one))
                    else
                        friendsText.append(context.getString(R.string.live_broadcast_friends_two))
                } else {
                    if (friends.isEmpty()) {
                        if (isGroup) {
                            friendsText.append(context.resources.getQuantityString(R.plurals.live_broadcast_group_members_text_more_no_friends, rest, formattedCount))
                        } else
                            friendsText.append(context.resources.getQuantityString(R.plurals.live_broadcast_friends_text_more_no_friends, rest, formattedCount))
                    } else {
                        if (isGroup) {
                            friendsText.append(context.resources.getQuantityString(R.plurals.live_broadcast_group_members_more, rest, formattedCount))
                        } else {
                            friendsText.append(context.resources.getQuantityString(R.plurals.live_broadcast_friends_more, rest, formattedCount))
                        }
                    }
                }

                usersText.text = friendsText.toString()
            }
        }
    }

    private fun addUserAvatar(it: UserProfile, idx: Int, count: Int) {
        val masked = MaskableFrameLayout(context)
        // The last avatar is clipped to a plain circle, the others use the avatar mask drawable
        if (idx == count - 1) {
            // The oval gets the avatar size as its intrinsic size and an opaque black paint, and
            // serves as the mask shape.
            val d = ShapeDrawable(OvalShape())
            d.intrinsicHeight = avatarSize
            d.intrinsicWidth = avatarSize
            val p = d.paint
            p.color = 0xff000000.toInt()
            masked.setPorterMode(5)
            masked.setMask(d)
        } else {
            masked.setPorterMode(5)
            masked.setMask(ContextCompat.getDrawable(context, R.drawable.ic_avatar_mask_44))
        }
        // The image fills the masked frame as an avatarSize square and loads the user's photo.
        val img = VKImageView(context)
        img.layoutParams = FrameLayout.LayoutParams(avatarSize, avatarSize)
        img.scaleType = ImageView.ScaleType.FIT_CENTER
        img.load(it.photo)
        masked.addView(img)
        usersHolder.addView(masked)
        // The params are set after addView, which gives each avatar a fixed avatarSize square in
        // the horizontal row.
        masked.layoutParams = LinearLayout.LayoutParams(avatarSize, avatarSize)
    }

    /**
     * Builds a bold "+i" label as tall as an avatar. The negative left margin of avatarOverlap
     * pulls it over the edge of the previous avatar by that amount.
     */
    private fun addOverflowCounter(i: Int) {
        val cntr = TextView(context)
        cntr.setPadding(Screen.dp(14f), 0, Screen.dp(14f), 0)
        cntr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        cntr.setTextColor(ContextCompat.getColor(context, R.color.black))
        cntr.background = ContextCompat.getDrawable(context, R.drawable.bg_round_corner_end)
        cntr.gravity = Gravity.CENTER
        cntr.text = "+" + i
        cntr.setTypeface(cntr.typeface, Typeface.BOLD)

        usersHolder.addView(cntr)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, avatarSize)
        lp.setMargins(-avatarOverlap, 0, 0, 0)
        cntr.layoutParams = lp
    }

    companion object {
        /**
         * These pixel sizes are computed once, when the companion is initialized.
         */
        private val avatarSize = Screen.dp(28f)
        private val avatarOverlap = Screen.dp(1f)
        /**
         * Avatars and names are capped at three, and any further users go into the rest count.
         */
        private const val maxVisibleUsers = 3
        /**
         * While this is false, showFriends never adds the overflow badge.
         */
        private const val SHOW_OVERFLOW_BADGE = false
    }
}
