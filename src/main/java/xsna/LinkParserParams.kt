package xsna

import com.vk.dto.newsfeed.AwayLink

/**
 * How LinksBridge's parser marks a text's links: [flags] name the kinds of links, a click on one is
 * handed to [personalizeClickLink].
 */
class LinkParserParams(
    val flags: Int,
    val personalizeClickLink: ((AwayLink) -> Unit)? = null,
)
