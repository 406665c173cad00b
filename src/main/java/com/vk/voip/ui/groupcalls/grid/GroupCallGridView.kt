/*
 * Lays out up to six call participant tiles in a fixed set of arrangements, chosen by how many ids
 * were last bound. bindParticipants gives each id to a pre-created tile by position, records the
 * id list and hides the unused tiles. onMeasure and onLayout then branch on the size of that list
 * to the matching measureN and layoutN pair, and both size tiles through largeTileSize,
 * splitTileSize and gridTileSize. The id list and the id-to-tile map are shared state that each
 * bind replaces, so measurement and layout follow the latest bind. A long press on a bound tile
 * can open a participant screen, and taps go to an optional OnTileClickListener.
 */
package com.vk.voip.ui.groupcalls.grid

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.vk.voip.dto.call_member.CallMemberId
import com.vk.voip.ui.groupcalls.GroupCallViewModel
import com.vk.voip.ui.settings.CallParticipantFragment
import cq0.setOnItemClickListener
import j53.VoipFacade
import md3.MaskBinder
import xsna.Dimens
import dd3.ParticipantChecks
import sa3.ParticipantViewModel
import ta3.ParticipantTile
import wa3.ParticipantTileView
import kotlin.math.min

class GroupCallGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {

    private val spacingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
    /**
     * Holds the ids from the last bindParticipants call and is null until the first bind. While it
     * is null, onMeasure (after super) and onLayout return without touching the tiles.
     */
    private var participantIds: List<String>? = null
    /**
     * Maps the id of each found participant's view model to the tile showing it. It is cleared on
     * every bind, so getTile only answers for the current arrangement.
     */
    private val tilesById = HashMap<String, ParticipantTileView>()
    private var participantCount = 0
    /**
     * Read at click time inside each tile's click lambda, so setListener may be called before or
     * after the tiles exist; a null listener drops taps.
     */
    private var listener: OnTileClickListener? = null

    interface OnTileClickListener {
        fun onTileClick(grid: GroupCallGridView, tileView: View)
    }

    init {
        // Exactly six tiles are created here and never added or removed afterwards. Every other
        // method addresses them by child index 0 to 5, so at most six ids can be bound.
        repeat(6) {
            val tileView = ParticipantTile(context)
            // The lambda captures this tile, so the listener receives the tile that was clicked
            // whichever participant it currently shows.
            tileView.setOnItemClickListener { _, _, _ ->
                listener?.onTileClick(this@GroupCallGridView, tileView)
            }
            addView(tileView)
        }
    }

    fun setListener(listener: OnTileClickListener?) {
        this.listener = listener
    }

    /**
     * The arrangement later follows participantIds.size rather than count. Each id is bound by its
     * position in the list through bindParticipant.
     */
    fun bindParticipants(count: Int, participantIds: List<String>, isGridView: Boolean, maskBinder: MaskBinder?) {
        this.participantIds = participantIds
        participantCount = count
        // Cleared first so that tiles from the previous arrangement are not returned by getTile
        // after participants move or leave.
        tilesById.clear()
        var index = 0

        // Ids go to children in list order, so the first id always lands on child 0. layoutThree
        // makes child 0 the large tile, and the other layouts place it top-left.
        participantIds.forEach { participantId ->
            bindParticipant(participantId, index, isGridView, maskBinder)
            ++index
        }

        // The remaining children up to the sixth are passed to hide(). For example, binding three
        // ids hides children 3, 4 and 5.
        while (index < 6) {
            val tileView = getChildAt(index) as ParticipantTileView
            tileView.hide()
            ++index
        }
    }

    fun bindParticipant(participantId: String, index: Int, isGridView: Boolean, maskBinder: MaskBinder?) {
        // If no participant is found for the id, the tile still becomes visible but gets a null
        // view model, no long-press listener and no map entry.
        val participantViewModel = GroupCallViewModel.findParticipant(CallMemberId(participantId))?.let { ParticipantViewModel(it) }
        val tileView = getChildAt(index) as ParticipantTileView
        tileView.visibility = View.VISIBLE
        tileView.setViewModel(participantViewModel)
        if (participantViewModel != null) {
            // Set only when a view model exists. The handler reads the tile's current viewModel at
            // press time rather than the captured one, so it follows later rebinds.
            tileView.setOnLongClickListener { view ->
                if (view is ParticipantTileView) {
                    val viewModel = view.viewModel ?: return@setOnLongClickListener true
                    openParticipant(viewModel)
                }
                // Reports the long press as handled in every case, including a tile whose view
                // model is null.
                true
            }
        }
        // Posted, so the video state is applied on a later pass of the UI thread's message queue
        // instead of during the bind; isGridView is passed as the on flag.
        tileView.post { tileView.setVideoOn(isGridView) }
        participantViewModel?.let { viewModel -> tilesById[viewModel.id] = tileView }
        // The local participant's tile takes the mask button container. Otherwise, if the binder
        // still points at this tile's container from an earlier bind, the link is dropped and the
        // container hidden, so a reused tile does not keep the mask button.
        if (participantViewModel != null && participantViewModel.id == VoipFacade.localParticipantId()) {
            maskBinder?.setMaskButtonContainer(tileView.maskBtnContainer)
        } else if (maskBinder != null && tileView.maskBtnContainer != null &&
            maskBinder.getMaskButtonContainer() === tileView.maskBtnContainer
        ) {
            maskBinder.setMaskButtonContainer(null)
            tileView.maskBtnContainer.visibility = View.GONE
        }
    }

    /**
     * Returns null for ids not bound by the latest bindParticipants call, and for ids whose
     * participant was not found at bind time.
     */
    fun getTile(participantId: String): ParticipantTileView? = tilesById[participantId]

    fun releaseTiles() {
        // Covers all six children, hidden ones included.
        for (i in 0 until childCount) {
            val tileView = getChildAt(i) as ParticipantTileView
            tileView.release()
        }
    }

    // Full-width tile; square unless it has to leave room for a row of grid tiles below
    fun largeTileSize(width: Int, height: Int, withSmallRow: Boolean): Size {
        // Example: if dpToPx(4) returns 12 on a 1080 by 1920 view, the width is 1080 - 24 = 1056.
        // Without a small row the tile is 1056 by 1056; with one it is 1920 - 624 - 36 = 1260
        // high, where 624 is the three-row grid tile height.
        val padding = Dimens.dpToPx(4)
        val tileWidth = width - padding * 2
        // Computed even when withSmallRow is false. It subtracts one three-row grid tile and three
        // paddings: top, between the rows and bottom.
        val heightAboveSmallRow = height - gridTileSize(width, height, true).height - padding * 3
        val tileHeight = if (!withSmallRow) tileWidth else heightAboveSmallRow
        return Size(tileWidth, tileHeight)
    }

    fun splitTileSize(width: Int, height: Int): Size {
        val padding = Dimens.dpToPx(4)
        // Two full-width tiles are stacked with three paddings. With 12 px padding, a 1920 px
        // height gives (1920 - 36) / 2 = 942 per tile; integer division drops any odd pixel.
        val tileHeight = (height - padding * 3) / 2
        return Size(width - padding * 2, tileHeight)
    }

    fun gridTileSize(width: Int, height: Int, threeRows: Boolean): Size {
        val padding = Dimens.dpToPx(4)
        // Three paddings go across the width (left, middle and right), so a 1080 px width gives
        // (1080 - 36) / 2 = 522 per tile.
        val twoGaps = padding * 3
        val tileWidth = (width - twoGaps) / 2
        // Three rows use four paddings and fill the height, e.g. (1920 - 48) / 3 = 624. Two rows
        // are capped at the tile width, so 942 becomes 522 and the tiles stay square.
        val tileHeight = if (threeRows) (height - padding * 4) / 3 else min((height - twoGaps) / 2, tileWidth)
        return Size(tileWidth, tileHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Layout waits for the first bind. A list of zero or more than six ids matches no branch
        // and leaves the children where they were.
        val participantIds = participantIds ?: return

        when (participantIds.size) {
            1 -> layoutOne()
            2 -> layoutTwo()
            3 -> layoutThree()
            4 -> layoutFour()
            5 -> layoutFive()
            6 -> layoutSix()
        }
    }

    fun layoutOne() {
        val w = measuredWidth
        val h = measuredHeight

        val participant = getChildAt(0)
        // A 1056 by 1056 tile in a 1080 by 1920 view is centred at x 12, y 432.
        val size = largeTileSize(w, h, false)

        val y = (h - size.height) / 2
        val x = (w - size.width) / 2

        participant.layout(x, y, x + size.width, y + size.height)
    }

    fun layoutTwo() {
        val w = measuredWidth
        val h = measuredHeight
        val spacing = spacingPx.toInt()

        val participant1 = getChildAt(0)
        val participant2 = getChildAt(1)

        val size = splitTileSize(w, h)

        // Centres the two tiles and the gap between them vertically: (1920 - 2 * 942 - 12) / 2 =
        // 12.
        val y = (h - size.height * 2 - spacing) / 2
        val x = (w - size.width) / 2

        val right = x + size.width
        val bottom = y + size.height
        participant1.layout(x, y, right, bottom)
        participant2.layout(x, bottom + spacing, right, bottom + spacing + size.height)
    }

    fun layoutThree() {
        val w = measuredWidth
        val h = measuredHeight
        val spacing = spacingPx.toInt()

        val participant1 = getChildAt(0)
        val participant2 = getChildAt(1)
        val participant3 = getChildAt(2)

        // The large tile leaves room for a row of two three-row-sized grid tiles. With the example
        // numbers the content is 1260 + 12 + 624 = 1896 high, so y comes to 12.
        val largeSize = largeTileSize(w, h, true)

        val smallSize = gridTileSize(w, h, true)

        val y = (h - largeSize.height - spacing - smallSize.height) / 2
        val x1 = (w - largeSize.width) / 2

        val right1 = x1 + largeSize.width
        val bottom1 = y + largeSize.height
        participant1.layout(x1, y, right1, bottom1)

        val y2 = bottom1 + spacing
        // The two small tiles plus one spacing are centred horizontally: (1080 - 1044 - 12) / 2 =
        // 12. The third tile starts one spacing after the second.
        val x2 = (w - smallSize.width * 2 - spacing) / 2

        val right2 = x2 + smallSize.width
        val bottom2 = y2 + smallSize.height
        participant2.layout(x2, y2, right2, bottom2)

        val x3 = right2 + spacing
        participant3.layout(x3, y2, x3 + smallSize.width, bottom2)
    }

    fun layoutFour() {
        val w = measuredWidth
        val h = measuredHeight
        val spacing = spacingPx.toInt()

        val participant1 = getChildAt(0)
        val participant2 = getChildAt(1)
        val participant3 = getChildAt(2)
        val participant4 = getChildAt(3)

        // Two-row grid tiles are square, so four 522 px tiles form a block centred at y = (1920 -
        // 1044 - 12) / 2 = 432.
        val size = gridTileSize(w, h, false)

        val y = (h - size.height * 2 - spacing) / 2
        val x = (w - size.width * 2 - spacing) / 2

        val rightTop = x + size.width
        val bottomTop = y + size.height
        // first row
        participant1.layout(x, y, rightTop, bottomTop)
        val xTop2 = rightTop + spacing
        participant2.layout(xTop2, y, xTop2 + size.width, bottomTop)

        val yBottom = bottomTop + spacing
        val rightBottom = x + size.width
        val bottomBottom = yBottom + size.height
        // second row
        participant3.layout(x, yBottom, rightBottom, bottomBottom)
        val xBottom2 = rightBottom + spacing
        participant4.layout(xBottom2, yBottom, xBottom2 + size.width, bottomBottom)
    }

    fun layoutFive() {
        val w = measuredWidth
        val h = measuredHeight
        val spacing = spacingPx.toInt()

        val participant1 = getChildAt(0)
        val participant2 = getChildAt(1)
        val participant3 = getChildAt(2)
        val participant4 = getChildAt(3)
        val participant5 = getChildAt(4)

        // Three-row tiles are used so the fifth tile gets its own third row. The two full rows
        // start at y = (1920 - 1872 - 24) / 2 = 12.
        val size = gridTileSize(w, h, true)

        val y = (h - size.height * 3 - spacing * 2) / 2
        val x = (w - size.width * 2 - spacing) / 2

        val rightTop = x + size.width
        val bottomTop = y + size.height
        // first row
        participant1.layout(x, y, rightTop, bottomTop)
        val xTop2 = rightTop + spacing
        participant2.layout(xTop2, y, xTop2 + size.width, bottomTop)

        val yMiddle = bottomTop + spacing
        val rightMiddle = x + size.width
        val bottomMiddle = yMiddle + size.height
        // second row
        participant3.layout(x, yMiddle, rightMiddle, bottomMiddle)
        val xMiddle2 = rightMiddle + spacing
        participant4.layout(xMiddle2, yMiddle, xMiddle2 + size.width, bottomMiddle)

        // third row
        val yBottom = y + size.height * 2 + spacing * 2
        // The fifth tile is centred on its own row: (1080 - 522) / 2 = 279.
        val xBottom = (w - size.width) / 2
        participant5.layout(xBottom, yBottom, xBottom + size.width, yBottom + size.height)
    }

    fun layoutSix() {
        val participant1 = getChildAt(0)
        val participant2 = getChildAt(1)
        val participant3 = getChildAt(2)
        val participant4 = getChildAt(3)
        val participant5 = getChildAt(4)
        val participant6 = getChildAt(5)

        val w = measuredWidth
        val h = measuredHeight
        // Same three-row geometry as layoutFive, but two tiles fill the third row instead of one
        // centred tile.
        val size = gridTileSize(w, h, true)
        val spacing = spacingPx.toInt()
        val y = (h - size.height * 3 - spacing * 2) / 2
        val x = (w - size.width * 2 - spacing) / 2

        val rightTop = x + size.width
        val bottomTop = y + size.height
        // first row
        participant1.layout(x, y, rightTop, bottomTop)
        val xTop2 = rightTop + spacing
        participant2.layout(xTop2, y, xTop2 + size.width, bottomTop)

        val yMiddle = bottomTop + spacing
        val rightMiddle = x + size.width
        val bottomMiddle = yMiddle + size.height
        // second row
        participant3.layout(x, yMiddle, rightMiddle, bottomMiddle)
        val xMiddle2 = rightMiddle + spacing
        participant4.layout(xMiddle2, yMiddle, xMiddle2 + size.width, bottomMiddle)

        val yBottom = bottomMiddle + spacing
        val rightBottom = x + size.width
        val bottomBottom = yBottom + size.height
        // third row
        participant5.layout(x, yBottom, rightBottom, bottomBottom)
        val xBottom2 = rightBottom + spacing
        participant6.layout(xBottom2, yBottom, xBottom2 + size.width, bottomBottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super runs first because the measureN methods below read measuredWidth and
        // measuredHeight, which it sets from the incoming specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Same early exit as onLayout. Before the first bind the tiles get no size here, though
        // super has already recorded this view's own size.
        val participantIds = participantIds ?: return

        when (participantIds.size) {
            1 -> measureOne()
            2 -> measureTwo()
            3 -> measureThree()
            4 -> measureFour()
            5 -> measureFive()
            6 -> measureSix()
        }

        // All children are then measured against this view's specs. measureChildren reads the
        // layoutParams width and height that the chosen measureN method has just assigned, and it
        // skips GONE children.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    fun measureOne() {
        val w = measuredWidth
        val h = measuredHeight

        val participant = getChildAt(0)
        val size = largeTileSize(w, h, false)

        val widthSpec = View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY)

        // Uses the same size that layoutOne computes, so measurement and placement agree for the
        // single tile.
        participant.layoutParams.apply {
            width = widthSpec
            height = heightSpec
        }
    }

    fun measureTwo() {
        val w = measuredWidth
        val h = measuredHeight

        val participant1 = getChildAt(0)
        val participant2 = getChildAt(1)

        // Both tiles share one split size, matching what layoutTwo places.
        val size = splitTileSize(w, h)

        val widthSpec = View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY)

        participant1.layoutParams.apply {
            width = widthSpec
            height = heightSpec
        }
        participant2.layoutParams.apply {
            width = widthSpec
            height = heightSpec
        }
    }

    fun measureThree() {
        val w = measuredWidth
        val h = measuredHeight

        val participant1 = getChildAt(0)
        val participant2 = getChildAt(1)
        val participant3 = getChildAt(2)

        val largeSize = largeTileSize(w, h, true)

        val smallSize = gridTileSize(w, h, true)

        // The first pair of specs holds the small grid size for children 1 and 2. The second pair
        // holds the large size for child 0, matching layoutThree.
        val widthSpec1 = View.MeasureSpec.makeMeasureSpec(smallSize.width, View.MeasureSpec.EXACTLY)
        val heightSpec1 = View.MeasureSpec.makeMeasureSpec(smallSize.height, View.MeasureSpec.EXACTLY)

        val widthSpec2 = View.MeasureSpec.makeMeasureSpec(largeSize.width, View.MeasureSpec.EXACTLY)
        val heightSpec2 = View.MeasureSpec.makeMeasureSpec(largeSize.height, View.MeasureSpec.EXACTLY)

        participant1.layoutParams.apply {
            width = widthSpec2
            height = heightSpec2
        }
        participant2.layoutParams.apply {
            width = widthSpec1
            height = heightSpec1
        }
        participant3.layoutParams.apply {
            width = widthSpec1
            height = heightSpec1
        }
    }

    fun measureFour() {
        val w = measuredWidth
        val h = measuredHeight

        val participant1 = getChildAt(0)
        val participant2 = getChildAt(1)
        val participant3 = getChildAt(2)
        val participant4 = getChildAt(3)

        // Applies the two-row grid size to the first four children, as layoutFour does.
        val size = gridTileSize(w, h, false)

        val widthSpec = View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY)

        listOf(participant1, participant2, participant3, participant4).forEach { view ->
            view.layoutParams.apply {
                width = widthSpec
                height = heightSpec
            }
        }
    }

    fun measureFive() {
        val w = measuredWidth
        val h = measuredHeight

        val participant1 = getChildAt(0)
        val participant2 = getChildAt(1)
        val participant3 = getChildAt(2)
        val participant4 = getChildAt(3)
        val participant5 = getChildAt(4)

        // Applies the three-row grid size to all five children, including the centred fifth.
        val size = gridTileSize(w, h, true)

        val widthSpec = View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY)

        listOf(participant1, participant2, participant3, participant4, participant5).forEach { view ->
            view.layoutParams.apply {
                width = widthSpec
                height = heightSpec
            }
        }
    }

    fun measureSix() {
        val w = measuredWidth
        val h = measuredHeight

        val participant1 = getChildAt(0)
        val participant2 = getChildAt(1)
        val participant3 = getChildAt(2)
        val participant4 = getChildAt(3)
        val participant5 = getChildAt(4)
        val participant6 = getChildAt(5)

        // Applies the three-row grid size to all six children, as layoutSix does.
        val size = gridTileSize(w, h, true)

        val widthSpec = View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY)

        listOf(
            participant1,
            participant2,
            participant3,
            participant4,
            participant5,
            participant6,
        ).forEach { view ->
            view.layoutParams.apply {
                width = widthSpec
                height = heightSpec
            }
        }
    }

    fun openParticipant(participant: ParticipantViewModel) {
        // Does nothing unless ParticipantChecks.canOpen accepts the id, video and local flags and
        // the context is an AppCompatActivity. In that case there is no haptic and no fragment.
        if (ParticipantChecks.canOpen(participant.id, participant.hasVideo(), participant.isLocal())) {
            (context as? AppCompatActivity)?.let { activity ->
                performHaptic(this@GroupCallGridView)
                // The haptic runs first, then the participant fragment is shown through the
                // activity's support fragment manager, keyed by participant id.
                CallParticipantFragment.show(activity.supportFragmentManager, participant.id)
            }
        }
    }

    companion object {

        private fun performHaptic(view: View) {
            // FLAG_IGNORE_GLOBAL_SETTING requests the long-press haptic even when the system-wide
            // haptic setting would suppress it.
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        }
    }
}
