package com.vk.voip

/**
 * The engine's short authentication string of an encrypted call, as both sides show it to compare:
 * its words separated by single spaces.
 */
object SasDecoder {
    fun decode(sasCipher: String): String = sasCipher.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ")
}
