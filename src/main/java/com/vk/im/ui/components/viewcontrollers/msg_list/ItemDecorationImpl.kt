/*
 * Sets the gap below each message-list row from a dp table, looked up by the kind of that row and
 * the kind of the row after it. getItemOffsets sorts the upper item into bubble message, flat
 * message, unread marker, date, service or other. It sorts the lower item the same way and splits
 * messages by whether they group with the upper one: same sender and under two minutes apart. The
 * two enum ids index the sizes table. Rows the adapter ignores, detached views and two entries of
 * one message get no gap.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.vk.core.util.Screen
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapter
import com.vk.im.ui.components.viewcontrollers.msg_list.entry.MsgListItem
import java.util.concurrent.TimeUnit

class ItemDecorationImpl(private val adapter: MsgListAdapter) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position, such as one being removed, keeps its offsets unchanged.
        if (position == -1) return
        if (adapter.isOffsetIgnored(position)) return

        // Both lookups are asserted non-null, so the adapter must return an item for the next
        // position of every row it does not ignore.
        val topItem = adapter.getItemAt(position)!!
        val bottomItem = adapter.getItemAt(position + 1)!!

        // Two adjacent entries of one message id get no gap, so they read as one block.
        if (isSameItems(topItem, bottomItem)) return

        val topType = when {
            topItem.isMsg() -> if (isBubble(topItem)) TypeTop.MSG_BUBBLE else TypeTop.MSG_FLAT
            topItem.isUnread() -> TypeTop.UNREAD
            topItem.isDate() -> TypeTop.DATE
            topItem.isService() -> TypeTop.SERVICE
            else -> TypeTop.ETC
        }

        val bottomType = when {
            bottomItem.isMsg() -> {
                val _isBubble = isBubble(bottomItem)
                val isInGroup = isInGroup(topItem, bottomItem)
                when {
                    _isBubble -> if (isInGroup) TypeBottom.MSG_BUBBLE_GROUP else TypeBottom.MSG_BUBBLE_ANY
                    else -> if (isInGroup) TypeBottom.MSG_FLAT_GROUP else TypeBottom.MSG_FLAT_ANY
                }
            }

            bottomItem.isUnread() -> TypeBottom.UNREAD
            bottomItem.isDate() -> TypeBottom.DATE
            bottomItem.isService() -> TypeBottom.SERVICE
            else -> TypeBottom.ETC
        }

        // Example: upper flat message, lower bubble message from the same sender 30 s later gives
        // MSG_FLAT (2) and MSG_BUBBLE_GROUP (2), so sizes[2][2] sets 4 dp.
        outRect.bottom = sizes[bottomType.id][topType.id]
    }

    private fun isSameItems(item1: MsgListItem, item2: MsgListItem): Boolean {
        return when {
            item1.isMsg() && item2.isMsg() -> item1.msg!!.id == item2.msg!!.id
            else -> false
        }
    }

    private fun isInGroup(item1: MsgListItem, item2: MsgListItem): Boolean {
        val msg1 = item1.msg
        val msg2 = item2.msg
        if (msg1 == null || msg2 == null) return false

        val oneUser = msg1.from == msg2.from
        // abs makes the order of the two items irrelevant; times are in ms, so the limit is
        // 120000.
        val lessGroupInterval = Math.abs(msg1.time - msg2.time) < MAX_GROUP_INTERVAL
        return oneUser && lessGroupInterval
    }

    /**
     * Anything not flat counts as a bubble, but this is only called on message items.
     */
    private fun isBubble(item: MsgListItem): Boolean {
        return !isFlat(item)
    }

    private fun isFlat(item: MsgListItem): Boolean {
        val msg = item.msg
        val nestedMsg = item.nestedMsg
        // A message with a nested message always counts as a bubble.
        if (msg == null || nestedMsg != null) return false

        // Only these adapter view types count as flat.
        return when (item.viewType) {
            52,
            53,
            56,
            57,
            65,
            72 -> true
            else -> false
        }
    }

    private companion object {
        private val MAX_GROUP_INTERVAL = TimeUnit.MINUTES.toMillis(2)

        /**
         * Rows are indexed by TypeBottom.id and columns by TypeTop.id, so the row and column order
         * must match the enum ids. The dp values are turned into pixels once, when the class is
         * initialised.
         */
        private val sizes = arrayOf(
                // columns: ETC, MSG_BUBBLE, MSG_FLAT, UNREAD, DATE, SERVICE (top item); rows: bottom item
                intArrayOf(toPx(0), toPx(0), toPx(0), toPx(0), toPx(0), toPx(0)), // ETC
                intArrayOf(toPx(0), toPx(5), toPx(8), toPx(8), toPx(0), toPx(8)), // MSG_BUBBLE_ANY
                intArrayOf(toPx(0), toPx(1), toPx(4), toPx(8), toPx(0), toPx(8)), // MSG_BUBBLE_GROUP
                intArrayOf(toPx(0), toPx(5), toPx(8), toPx(8), toPx(0), toPx(8)), // MSG_FLAT_ANY
                intArrayOf(toPx(0), toPx(1), toPx(4), toPx(8), toPx(0), toPx(8)), // MSG_FLAT_GROUP
                intArrayOf(toPx(0), toPx(5), toPx(5), toPx(0), toPx(0), toPx(0)), // UNREAD
                intArrayOf(toPx(0), toPx(5), toPx(5), toPx(0), toPx(0), toPx(0)), // DATE
                intArrayOf(toPx(0), toPx(5), toPx(5), toPx(0), toPx(0), toPx(0)) // SERVICE
        )

        private fun toPx(dp: Int): Int {
            return Screen.dp(dp)
        }

        /**
         * id is the column index into sizes.
         */
        enum class TypeTop(val id: Int) {
            ETC(0),
            MSG_BUBBLE(1),
            MSG_FLAT(2),
            UNREAD(3),
            DATE(4),
            SERVICE(5);
        }

        /**
         * id is the row index into sizes.
         */
        enum class TypeBottom(val id: Int) {
            ETC(0),
            MSG_BUBBLE_ANY(1),
            MSG_BUBBLE_GROUP(2),
            MSG_FLAT_ANY(3),
            MSG_FLAT_GROUP(4),
            UNREAD(5),
            DATE(6),
            SERVICE(7);
        }
    }

}
