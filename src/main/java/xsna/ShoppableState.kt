package xsna

import android.view.View

/** Where a shoppable video's products panel stands: the product it shows, the view it is anchored to, and whether it is open. */
data class ShoppableState(val product: ShoppableProduct?, val anchorView: View?, val isExpanded: Boolean)
