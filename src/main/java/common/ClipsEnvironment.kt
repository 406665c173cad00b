package common

import com.vk.core.ui.themes.ThemeHelper
import xsna.R

/** What the clip screens take from the app around them: the look of their lists. */
class ClipsEnvironment {

    fun adapterParams(): PlaceSuggestionsAdapter.Params =
        PlaceSuggestionsAdapter.Params(ThemeHelper.resolveColor(R.attr.text_primary), R.drawable.clips_market_background)

    companion object {
        @JvmStatic
        val instance = ClipsEnvironment()
    }
}
