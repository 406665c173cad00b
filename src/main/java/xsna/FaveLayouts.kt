/*
 * Gives the bookmarks screen its layout resource under one name.
 */
package xsna

import com.vk.im.R

object FaveLayouts {
    val fragment_fave_new = R.layout.fave_all_fragment
}
