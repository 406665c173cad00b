package xsna

/** The list's heading: what it lists and a line under it. */
abstract class FaveHeaderItem(val title: String, val subtitle: String, val color: Int)

class FaveSimpleItem(title: String, subtitle: String, color: Int, val hasTag: Boolean, val divider: Boolean) :
    FaveHeaderItem(title, subtitle, color)

/** The goods list's heading; a tap opens the market. */
class FaveProductItem(
    title: String,
    subtitle: String,
    color: Int,
    val divider: Boolean,
    val promoEnabled: Boolean,
    val onClick: () -> Unit,
) : FaveHeaderItem(title, subtitle, color)
