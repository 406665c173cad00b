package wa3

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import sa3.ParticipantViewModel

/**
 * A group call member's tile: it shows the member it is given ([setViewModel]), and holds the
 * container the masks button goes in while the tile is the current user's.
 */
abstract class ParticipantTileView(context: Context) : FrameLayout(context) {
    var viewModel: ParticipantViewModel? = null
        private set
    val maskBtnContainer: ViewGroup = FrameLayout(context).apply { visibility = View.GONE }
    var isVideoOn = false
        private set

    init {
        addView(maskBtnContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setViewModel(viewModel: ParticipantViewModel?) {
        this.viewModel = viewModel
        bind(viewModel)
    }

    fun setVideoOn(on: Boolean) {
        isVideoOn = on && viewModel?.hasVideo() == true
        bind(viewModel)
    }

    fun hide() {
        visibility = View.GONE
        setViewModel(null)
    }

    /** Lets go of the member the tile shows. */
    fun release() {
        setViewModel(null)
        setOnLongClickListener(null)
    }

    protected abstract fun bind(viewModel: ParticipantViewModel?)
}
