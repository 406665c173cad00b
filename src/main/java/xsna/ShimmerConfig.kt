package xsna

import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout

/** The shimmer of the super app's loading placeholders: a highlight sweeping over the shapes. */
object ShimmerConfig {
    fun setup(layout: ShimmerFrameLayout) {
        layout.setShimmer(Shimmer.AlphaHighlightBuilder().setBaseAlpha(0.4f).setHighlightAlpha(1.0f).setAutoStart(false).build())
    }
}
