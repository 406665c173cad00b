package com.syvitix.android

/**
 * Finds the links and the mentions in a text. A mention is written [id123|Name] for a user and
 * [club123|Name] (or public, event) for a community; the reader sees only its name.
 */
object LinkParser {

    private val MENTION = Regex("\\[((?:id|club|public|event)\\d+)\\|([^\\]]+)\\]")

    private val LINK = Regex("(?i)\\b(?:https?://|www\\.)\\S+")

    @JvmStatic
    fun hasLinks(text: String): Boolean = LINK.containsMatchIn(text)

    @JvmStatic
    fun hasMentions(text: String): Boolean = MENTION.containsMatchIn(text)

    /** The text with each mention replaced by the name it shows. */
    @JvmStatic
    fun stripMentions(text: String): String = MENTION.replace(text) { it.groupValues[2] }
}
