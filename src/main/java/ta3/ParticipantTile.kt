/*
 * Builds the tile in code from two text views stacked in it: the name fills the tile centred, the
 * reaction sits at the end, and bind fills both from the view model.
 */
package ta3

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.vk.im.R
import sa3.ParticipantViewModel
import wa3.ParticipantTileView

/** The grid's tile: the member's name (or "You" for the current user) and the reaction shown. */
class ParticipantTile(context: Context) : ParticipantTileView(context) {
    private val name = TextView(context).apply {
        id = R.id.voip_participant_name
        gravity = Gravity.CENTER
    }
    private val reaction = TextView(context).apply { id = R.id.voip_participant_reaction }

    init {
        addView(name, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(reaction, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END))
    }

    override fun bind(viewModel: ParticipantViewModel?) {
        name.text = when {
            // A null view model clears both texts, so a reused tile keeps nothing from its last
            // member.
            viewModel == null -> ""
            viewModel.isLocal() -> context.getString(R.string.voip_participant_you)
            else -> viewModel.name
        }
        reaction.text = viewModel?.reaction.orEmpty()
    }
}
