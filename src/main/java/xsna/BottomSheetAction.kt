package xsna

import androidx.annotation.StringRes
import com.vk.core.ui.utils.TitleColorAttr

/** One row of a bottom sheet menu: the id handed back on a tap, its title and the title's colour. */
data class BottomSheetAction(
    val id: Int,
    @StringRes val titleRes: Int,
    val titleColor: TitleColorAttr? = null,
)
