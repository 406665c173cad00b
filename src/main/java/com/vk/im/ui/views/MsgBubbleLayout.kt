/*
 * Lays out one chat message row: an optional avatar, the message bubble, an optional timer
 * ("bomb") view, an optional share icon and a delivery-status icon. The avatar, bomb and share
 * icon are created lazily on first access and only then added as children, so measuring, layout
 * and reset check each lazy before touching it. A single order flag picks one of two layouts:
 * order 0 runs left to right starting with the avatar, while order 1 right-aligns the bubble with
 * the status icon at its end. The corner-radius type only tunes the small pixel offsets of the
 * bomb and status icons.
 */
package com.vk.im.ui.views

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import bubblestyle.BubbleStyle

import com.vk.core.extensions.color
import com.vk.core.extensions.drawableLegacyCompat
import com.vk.core.extensions.getDimensionPixelSize
import com.vk.core.extensions.gone
import com.vk.core.extensions.invisible
import com.vk.core.extensions.isGone
import com.vk.core.extensions.show
import com.vk.core.util.Screen
import com.vk.dto.common.Peer
import com.vk.dto.messages.MsgSyncState
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.BubbleColors
import com.vk.im.ui.views.avatars.AvatarView
import com.vk.im.ui.views.msg.BombView
import com.vk.im.ui.views.msg.MsgStatus
import com.vk.im.ui.views.msg.MsgStatusView
import com.vk.im.ui.views.msg.bubble.MsgBubblePart
import com.vk.im.ui.views.msg.bubble.MsgBubbleView

import measurespec.resolveSize

import names.PeerNameFormatter

import com.vk.im.ui.R

import viewext.measuredHeightKtx
import viewext.measuredWidthKtx
import viewext.paddingTopKtx
import viewext.setMargins
import viewext.setOnClick
import viewext.setVisible
import viewext.updatePaddingRelativeKtx

import viewlayout.ChildLayoutHelper

class MsgBubbleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Chooses the offset tables in getBombOffset, getStatusOffset and getStatusOffsetY; nothing
     * else reads it.
     */
    enum class ContentRadiusType {
        NONE,
        SMALL,
        NORMAL,
        BIG,
        LARGE
    }

    private val inflater = LayoutInflater.from(context)

    /**
     * Created on the first read of avatarView: a 32dp square that starts INVISIBLE.
     * avatarClickListener and avatarLongClickListener are read here, so both must be set before
     * the avatar is first accessed, or the lateinit read throws.
     */
    private val avatarLazy = lazy {
        AvatarView(context, style = R.style.MsgBubbleAvatar).also { avatar ->
            val layoutParams = ViewGroup.MarginLayoutParams(
                Screen.dp(32),
                Screen.dp(32)
            )
            layoutParams.marginStart =
                context.getDimensionPixelSize(R.attr.bottom_sheet_dialog_horizontal_padding)
            avatar.layoutParams = layoutParams
            avatar.visibility = View.INVISIBLE
            avatar.setOnClick(avatarClickListener)
            avatar.setOnLongClickListener(avatarLongClickListener)
            addView(avatar)
        }
    }

    val avatarView: AvatarView by avatarLazy

    /**
     * The bomb starts GONE and has a negative start margin of 12dp, which getStartMargin adds to
     * the running x offset during layout.
     */
    private val bombLazy = lazy {
        BombView(context).also { bomb ->
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Screen.dp(30)
            )
            layoutParams.marginStart = Screen.dp(-12)
            bomb.layoutParams = layoutParams
            bomb.visibility = View.GONE
            addView(bomb)
        }
    }

    private val bombView: BombView by bombLazy

    /**
     * Translation moves the icon when drawn but not in layout, so it is drawn 4dp left and 8dp up
     * of its laid-out slot. shareIconClickListener must be set before first access.
     */
    private val shareIconLazy = lazy {
        ImageView(context).also { shareIconView ->
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.marginStart = Screen.dp(4)
            shareIconView.layoutParams = layoutParams
            shareIconView.translationX = Screen.dp(-4).toFloat()
            shareIconView.translationY = Screen.dp(-8).toFloat()
            shareIconView.setImageResource(R.drawable.vd_share_outline)
            shareIconView.contentDescription = context.getString(R.string.vkim_share)
            shareIconView.visibility = View.GONE
            shareIconView.setOnClick(shareIconClickListener)
            addView(shareIconView)
        }
    }

    private val shareIconView: ImageView by shareIconLazy

    /**
     * Changing it through setContentCornerRadius triggers a new layout, because the status and
     * bomb positions depend on it.
     */
    private var contentRadiusType = ContentRadiusType.NORMAL

    val bubbleView = MsgBubbleView(context)

    /**
     * Fixed 13dp square; it stays GONE until setStatus makes it visible.
     */
    private val statusView = MsgStatusView(context).also { statusView ->
        val params = ViewGroup.MarginLayoutParams(Screen.dp(13), Screen.dp(13))
        statusView.layoutParams = params
        statusView.setNewIconsEnable(true)
        statusView.visibility = View.GONE
    }

    /**
     * Only 0 or 1 is stored (see setOrder). 0 selects the left-to-right layout, 1 the
     * right-aligned one.
     */
    private var order = 0

    /**
     * Sets neutral defaults on the bubble before it is added, so a fresh layout starts from the
     * same state that reset restores.
     */
    init {
        bubbleView.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        bubbleView.setFwdPadding(Rect(0, 0, 0, 0))
        bubbleView.setContentPaddings(0, 0, 0, 0)
        bubbleView.setContentFitAllWidth(false)
        bubbleView.setFwdNestLevel(0)
        bubbleView.setFwdNestLineWidth(Screen.dp(2))
        bubbleView.setFwdNestLineSpace(Screen.dp(4))
        bubbleView.setFwdNestLineColor(context.color(R.attr.image_view_review_gray_bk_tint))

        readStyleAttributes(context, attrs)

        addView(bubbleView)
        addView(statusView)
    }

    /**
     * Only assigned in readStyleAttributes when attrs is non-null; setHighlighted(true) reads it.
     */
    lateinit var highLightDrawable: Drawable

    private val avatarDescriptionBuilder = StringBuilder()
    private val bubbleDescriptionBuilder = StringBuilder()

    private lateinit var avatarClickListener: (View) -> Unit
    private lateinit var avatarLongClickListener: (View) -> Boolean
    private lateinit var shareIconClickListener: (View) -> Unit

    private val shareIconDrawable: Drawable =
        context.drawableLegacyCompat(R.drawable.ic_cloud_download)!!
    private val shareIconTintedDrawable: Drawable =
        context.drawableLegacyCompat(R.drawable.vd_share_outline)!!.apply {
            setTint(context.color(R.attr.singleton_gray_800_alpha52))
        }

    private val accessibilityDescriper = PeerNameFormatter()
    private val withAttachesText: String =
        context.getString(R.string.accessibility_msg_with_attaches)
    private val readText: String = context.getString(R.string.accessibility_msg_read)
    private val unreadText: String = context.getString(R.string.accessibility_msg_unread)

    /**
     * Only ever shows the bomb; it is hidden elsewhere (attachBombListener, hideBomb, reset).
     */
    private fun showBombIfActive(state: Int) {
        if (isBombActiveState(state)) {
            bombView.visibility = View.VISIBLE
        }
    }

    /**
     * Registered by attachBombListener and removed in reset, so the bomb reappears once its state
     * turns active.
     */
    private val stateListener = object : BombView.StateListener {
        override fun onStateChanged(state: Int) {
            showBombIfActive(state)
        }
    }

    /**
     * Makes the bomb visible before binding. With attachListener, attachBombListener then hides it
     * again unless its current state is already active.
     */
    fun bindBombView(
        bombInstanceId: Long,
        bombMessageLocalId: Long?,
        bombMessageSyncState: MsgSyncState,
        attachListener: Boolean
    ) {
        bombView.setVisible(true)
        bombView.bind(bombInstanceId, bombMessageLocalId, bombMessageSyncState)
        if (attachListener) {
            attachBombListener()
        }
    }

    /**
     * With no attrs the highlight drawable stays unset. Otherwise the color comes from the
     * styleable, falling back to the theme's highlighted color, and the TypedArray is recycled
     * after use.
     */
    private fun readStyleAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val a = context.obtainStyledAttributes(attrs, R.styleable.MsgBubbleLayout)
        val highlightColor = a.getColor(
            R.styleable.MsgBubbleLayout_android_highlightColor,
            context.color(R.attr.highlighted)
        )
        highLightDrawable = ColorDrawable(highlightColor)
        a.recycle()
    }

    /**
     * Rebuilds the avatar description from scratch in a reused builder, so earlier text never
     * leaks into it.
     */
    fun updateAvatarDescription(from: Peer, profileInfo: ProfilesSimpleInfo?) {
        avatarDescriptionBuilder.setLength(0)
        accessibilityDescriper.appendName(from, profileInfo, avatarDescriptionBuilder)
        avatarView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        avatarView.contentDescription = avatarDescriptionBuilder
    }

    /**
     * Builds "<name>. <body>. <status>"; with no body but attachments the attachments text is
     * used, and with neither the middle part is empty (e.g. "Name. . <status>"). The status part
     * is readText when isOut is true, otherwise unreadText.
     */
    fun updateContentDescription(
        msgFrom: Peer,
        profileInfo: ProfilesSimpleInfo?,
        msgBody: CharSequence?,
        hasAttaches: Boolean,
        isOut: Boolean
    ) {
        bubbleDescriptionBuilder.setLength(0)
        accessibilityDescriper.appendName(msgFrom, profileInfo, bubbleDescriptionBuilder)
        bubbleDescriptionBuilder.append(". ")
        if (msgBody != null) {
            bubbleDescriptionBuilder.append(msgBody)
        } else if (hasAttaches) {
            bubbleDescriptionBuilder.append(withAttachesText)
        }
        bubbleDescriptionBuilder.append(". ")
        bubbleDescriptionBuilder.append(if (isOut) readText else unreadText)
        bubbleView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        bubbleView.contentDescription = bubbleDescriptionBuilder
    }

    fun setAvatarClickListener(listener: (View) -> Unit) {
        avatarClickListener = listener
    }

    fun setAvatarLongClickListener(listener: (View) -> Boolean) {
        avatarLongClickListener = listener
    }

    /**
     * The tint changes the shared tinted drawable, so it affects the share icon in its
     * non-fit-content mode.
     */
    fun setBubbleColors(bc: BubbleColors) {
        bubbleView.setFwdNestLineColor(bc.fwdNestLineColor)
        shareIconTintedDrawable.setTint(bc.shareIconColor)
    }

    fun setFitAllWidth(allow: Boolean) {
        bubbleView.setContentFitAllWidth(allow)
    }

    fun setPaddings(contentPadding: Rect, fwdPadding: Rect) {
        bubbleView.setFwdPadding(fwdPadding)
        bubbleView.setContentPadding(contentPadding)
    }

    fun setMaxWidth(maxWidth: Int) {
        bubbleView.setMaximumWidth(maxWidth)
    }

    /**
     * Skips layout work when the type is unchanged.
     */
    fun setContentCornerRadius(cornersRadius: ContentRadiusType) {
        if (contentRadiusType != cornersRadius) {
            contentRadiusType = cornersRadius
            requestLayout()
            invalidate()
        }
    }

    fun bindBubbleStyle(
        bubbleStyle: BubbleStyle,
        drawable: MsgBubblePart,
        sideMarginPx: Int
    ) {
        bubbleView.bindStyle(bubbleStyle, drawable, sideMarginPx)
    }

    /**
     * Sets up the icon like a shown one, then makes it INVISIBLE so it keeps its measured space
     * without being drawn.
     */
    fun setSpaceInsteadShareIcon(fitContent: Boolean) {
        updateShareIcon(fitContent)
        shareIconView.visibility = View.INVISIBLE
    }

    /**
     * fitContent uses the untinted drawable at its own size; otherwise the tinted share drawable
     * at a fixed 20dp square. The layout params are changed in place, without a separate
     * requestLayout here.
     */
    private fun updateShareIcon(fitContent: Boolean) {
        shareIconView.setVisible(true)
        if (fitContent) {
            shareIconView.setImageDrawable(shareIconDrawable)
            shareIconView.layoutParams.height = LayoutParams.WRAP_CONTENT
            shareIconView.layoutParams.width = LayoutParams.WRAP_CONTENT
        } else {
            shareIconView.setImageDrawable(shareIconTintedDrawable)
            shareIconView.layoutParams.height = Screen.dp(20)
            shareIconView.layoutParams.width = Screen.dp(20)
        }
    }

    fun setupStatusColors(bc: BubbleColors) {
        statusView.setSendingIconsColor(context.color(R.attr.vkim_sending_accent_blue))
        statusView.setUnreadIconsColor(bc.unreadIconsColor)
    }

    /**
     * Sets the status before showing the view, so it never appears with an old status.
     */
    fun setStatus(state: MsgStatus, animate: Boolean) {
        statusView.setStatus(state, animate)
        statusView.setVisible(true)
    }

    fun setNestedLevel(level: Int) {
        bubbleView.setFwdNestLevel(level)
    }

    /**
     * Hides an inactive bomb (INVISIBLE keeps its space) and relies on the listener to show it
     * once the state becomes active.
     */
    fun attachBombListener() {
        if (!isBombActiveState(bombView.getCurrentState())) {
            bombView.visibility = View.INVISIBLE
        }
        bombView.setStateListener(stateListener)
    }

    /**
     * The factory gets the bubble as parent and this view's inflater; its returned view becomes
     * the bubble content.
     */
    fun setContentView(factory: (ViewGroup, LayoutInflater) -> View) {
        bubbleView.setContentView(factory.invoke(bubbleView, inflater))
    }

    /**
     * Only state values 2 and 3 count as active.
     */
    private fun isBombActiveState(state: Int): Boolean {
        return state == 2 || state == 3
    }

    /**
     * With a null profileInfo the avatar is bound with null.
     */
    fun bindAvatar(from: Peer, profileInfo: ProfilesSimpleInfo?) {
        val info = profileInfo?.findProfile(from)
        avatarView.bind(info)
    }

    fun hideBomb() {
        bombView.visibility = View.INVISIBLE
    }

    /**
     * Swaps the whole background; passing false clears any background.
     */
    fun setHighlighted(toBool: Boolean) {
        val drawable = if (toBool) this@MsgBubbleLayout.highLightDrawable else null
        this@MsgBubbleLayout.background = drawable
    }

    /**
     * Either way the avatar keeps its space (VISIBLE or INVISIBLE, never GONE), and the bubble
     * gets a -2dp start padding.
     */
    fun setAvatarVisible(anim: Boolean) {
        if (anim) {
            avatarView.show()
        } else {
            avatarView.invisible()
        }
        bubbleView.updatePaddingRelativeKtx(start = Screen.dp(-2))
    }

    /**
     * GONE makes getStartMargin and getEndMargin return 0 for the avatar.
     */
    fun hideAvatar() {
        avatarView.gone()
    }

    /**
     * Example: in a left-to-right layout setOrder(0) keeps 0 and setOrder(5) gives 1. The bomb's
     * gravity and a new layout are only applied when the stored value actually changes.
     */
    fun setOrder(order: Int) {
        val rtl = this.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR
        // Any non-zero order, and order 0 in a right-to-left layout, become order 1
        val realOrder = if (order != 0 || !rtl) 1 else 0
        if (this.order != realOrder) {
            this.order = realOrder
            if (realOrder == 0) {
                bombView.setBombGravity(Gravity.START or Gravity.BOTTOM)
            } else {
                bombView.setBombGravity(Gravity.END or Gravity.BOTTOM)
            }
            requestLayout()
            invalidate()
        }
    }

    fun setShareIconClickListener(listener: (View) -> Unit) {
        shareIconClickListener = listener
    }

    /**
     * Restores the defaults from init and hides the status icon. Each lazy child is only touched
     * if it already exists, so reset never creates one, and the bomb listener is removed before
     * the bomb is hidden.
     */
    fun reset() {
        this.setPaddingRelative(0, 0, 0, 0)
        bubbleView.setMargins(0, 0, 0, 0)
        bubbleView.setFwdNestLevel(0)
        bubbleView.setContentPaddings(0, 0, 0, 0)
        bubbleView.setMaximumWidth(Integer.MAX_VALUE)
        bubbleView.importantForAccessibility =
            IMPORTANT_FOR_ACCESSIBILITY_NO
        statusView.gone()
        if (avatarLazy.isInitialized()) {
            avatarView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        if (shareIconLazy.isInitialized()) {
            shareIconView.gone()
        }
        if (bombLazy.isInitialized()) {
            bombView.setStateListener(null)
            bombView.gone()
        }
    }

    /**
     * Lays children out from measured sizes only; positions are computed, not taken from gravity.
     * Bottom-aligned children are placed relative to yOffsetEnd, the content bottom.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val yOffset = paddingTop
        val yOffsetEnd = measuredHeight - paddingBottom
        val bubblePadding = bubbleView.bubbleDrawablePadding
        // Left-to-right chain: each child's x is the running offset plus its start margin, and the
        // offset then moves past its width and end margin.
        if (order == 0) {
            var xOffset = paddingLeft
            if (avatarLazy.isInitialized()) {
                // Align avatar to the bottom of the bubble
                xOffset += getStartMargin(avatarView)
                ChildLayoutHelper.layoutBy(
                    avatarView,
                    xOffset, yOffsetEnd - avatarView.measuredHeightKtx - bubblePadding.bottom
                )
                xOffset += avatarView.measuredWidth + getEndMargin(avatarView)
            }
            xOffset += getStartMargin(bubbleView)
            ChildLayoutHelper.layoutBy(
                bubbleView,
                xOffset, yOffset + bubbleView.paddingTopKtx
            )
            xOffset += bubbleView.measuredWidth + getEndMargin(bubbleView)
            if (bombLazy.isInitialized()) {
                xOffset += getStartMargin(bombView)
                ChildLayoutHelper.layoutBy(
                    bombView,
                    xOffset,
                    yOffsetEnd - bombView.measuredHeightKtx - getBombOffset(bombView)
                )
                xOffset += bombView.measuredWidth + getEndMargin(bombView)
            }
            if (shareIconLazy.isInitialized()) {
                xOffset += getStartMargin(shareIconView)
                ChildLayoutHelper.layoutBy(
                    shareIconView,
                    xOffset,
                    yOffsetEnd - shareIconView.measuredHeightKtx
                )
            }
        } else {
            // Status x counts back from the right edge by its size plus margin, bubble padding and
            // the radius offset. Example: width 1080, paddingLeft 0, status 39, end margin 0,
            // bubble right padding 12, offset -3 gives 1080 - (39 + 9) = 1032. Its height is used
            // as the width, which holds while the view stays square.
            val statusOffsetFactor =
                (getEndMargin(statusView) + bubblePadding.right + getStatusOffset(statusView))
            val pos = measuredWidth - paddingLeft - (statusView.measuredHeight + statusOffsetFactor)
            ChildLayoutHelper.layoutBy(
                statusView,
                pos,
                yOffsetEnd - statusView.measuredHeightKtx - bubblePadding.bottom + getStatusOffsetY(
                    statusView
                )
            )
            // The bubble is right-aligned, and the bomb is then placed to its left by subtracting
            // further from the same offset.
            var xOffset = measuredWidth - paddingLeft
            xOffset -= bubbleView.measuredWidth + getEndMargin(bubbleView)
            ChildLayoutHelper.layoutBy(
                bubbleView,
                xOffset, yOffset + bubbleView.paddingTopKtx
            )
            if (bombLazy.isInitialized()) {
                xOffset -= bombView.measuredWidth + getEndMargin(bombView) + getStartMargin(
                    bubbleView
                )
                ChildLayoutHelper.layoutBy(
                    bombView,
                    xOffset,
                    yOffsetEnd - bombView.measuredHeightKtx - getBombOffset(bombView)
                )
            }
        }
    }

    /**
     * Children are measured in row order, and each gets the width already used by those before it.
     * Example: padding 16, avatar 96 and bubble 400 give a desired width of 512. Only the bubble
     * adds height; the status icon is measured but adds no width or height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var calcWidth = paddingLeft + paddingRight
        var calcHeight = paddingTop + paddingBottom

        val suggestedMinWidth = suggestedMinimumWidth
        val suggestedMinHeight = suggestedMinimumHeight

        // Measure elements

        if (avatarLazy.isInitialized()) {
            ChildLayoutHelper.measureWithMargins(
                avatarView,
                widthMeasureSpec,
                calcWidth,
                heightMeasureSpec,
                calcHeight
            )
            calcWidth += avatarView.measuredWidthKtx
        }
        if (shareIconLazy.isInitialized()) {
            ChildLayoutHelper.measureWithMargins(
                shareIconView,
                widthMeasureSpec,
                calcWidth,
                heightMeasureSpec,
                calcHeight
            )
            calcWidth += shareIconView.measuredWidthKtx
        }
        ChildLayoutHelper.measureWithMargins(
            bubbleView,
            widthMeasureSpec,
            calcWidth,
            heightMeasureSpec,
            calcHeight
        )
        calcWidth += bubbleView.measuredWidthKtx
        calcHeight += bubbleView.measuredHeightKtx

        if (bombLazy.isInitialized()) {
            ChildLayoutHelper.measureWithMargins(
                bombView,
                widthMeasureSpec,
                calcWidth,
                heightMeasureSpec,
                calcHeight
            )
            calcWidth += bombView.measuredWidthKtx
        }

        ChildLayoutHelper.measureWithMargins(
            statusView,
            widthMeasureSpec,
            calcWidth,
            heightMeasureSpec,
            calcHeight
        )

        // The desired size is passed to resolveSize with the suggested minimum and Int.MAX_VALUE
        // as bounds for each axis.
        setMeasuredDimension(
            resolveSize(
                widthMeasureSpec,
                suggestedMinWidth,
                Int.MAX_VALUE,
                calcWidth
            ),
            resolveSize(
                heightMeasureSpec,
                suggestedMinHeight,
                Int.MAX_VALUE,
                calcHeight
            )
        )
    }

    /**
     * 6dp above the content bottom for NORMAL corners, 4dp for every other type.
     */
    private fun getBombOffset(s: BombView): Int {
        return when (contentRadiusType) {
            ContentRadiusType.NORMAL -> Screen.dp(6)
            else -> Screen.dp(4)
        }
    }

    /**
     * Horizontal nudge for the status icon per corner type; NONE and BIG give UNREAD 1dp less
     * inward shift than other statuses.
     */
    private fun getStatusOffset(s: MsgStatusView): Int {
        return when (contentRadiusType) {
            ContentRadiusType.NONE -> if (s.currentStatus == MsgStatus.UNREAD) {
                Screen.dp(-4)
            } else {
                Screen.dp(-5)
            }

            ContentRadiusType.SMALL -> Screen.dp(-3)
            ContentRadiusType.NORMAL -> Screen.dp(-1)
            ContentRadiusType.BIG -> if (s.currentStatus == MsgStatus.UNREAD) {
                Screen.dp(-1)
            } else {
                Screen.dp(-2)
            }

            ContentRadiusType.LARGE -> 0
        }
    }

    /**
     * Vertical nudge added to the status top, so positive values move it down. For every corner
     * type UNREAD sits 1 to 2dp higher than other statuses, e.g. NORMAL 2dp vs 3dp.
     */
    private fun getStatusOffsetY(s: MsgStatusView): Int {
        return when (contentRadiusType) {
            ContentRadiusType.NONE -> Screen.dp(
                if (s.currentStatus == MsgStatus.UNREAD) {
                    0
                } else {
                    2
                }
            )

            ContentRadiusType.SMALL -> Screen.dp(
                if (s.currentStatus == MsgStatus.UNREAD) {
                    1
                } else {
                    2
                }
            )

            ContentRadiusType.NORMAL -> Screen.dp(
                if (s.currentStatus == MsgStatus.UNREAD) {
                    2
                } else {
                    3
                }
            )

            ContentRadiusType.BIG -> Screen.dp(
                if (s.currentStatus == MsgStatus.UNREAD) {
                    0
                } else {
                    2
                }
            )

            ContentRadiusType.LARGE -> Screen.dp(
                if (s.currentStatus == MsgStatus.UNREAD) {
                    -1
                } else {
                    0
                }
            )
        }
    }

    /**
     * GONE children take no margin. Margins are mirrored by order: the end side is the right
     * margin in order 0 and the left margin in order 1. Assumes MarginLayoutParams, which every
     * child gets where it is created.
     */
    private fun getEndMargin(s: View): Int {
        return when {
            s.isGone -> {
                0
            }

            order == 0 -> {
                (s.layoutParams as MarginLayoutParams).rightMargin
            }

            else -> {
                (s.layoutParams as MarginLayoutParams).leftMargin
            }
        }
    }

    /**
     * Mirror of getEndMargin: the start side is the left margin in order 0 and the right margin in
     * order 1.
     */
    private fun getStartMargin(s: View): Int {
        return when {
            s.isGone -> {
                0
            }

            order == 0 -> {
                (s.layoutParams as MarginLayoutParams).leftMargin
            }

            else -> {
                (s.layoutParams as MarginLayoutParams).rightMargin
            }
        }
    }

    companion object
}
