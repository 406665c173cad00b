/*
 * Theme attributes for the bookmarks list's background and heading text.
 */
package xsna

import com.vk.im.R

object FaveAttrs {
    val listBackground = R.attr.background_content
    val headerColor = R.attr.text
}
