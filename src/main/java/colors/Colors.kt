package colors

import com.vk.core.util.AnimationUtils

/**
 * The colour between [from] (ratio 0) and [to] (ratio 1), channel by channel with alpha.
 */
fun blendColors(from: Int, to: Int, ratio: Float): Int = AnimationUtils.blendColors(ratio, from, to)
