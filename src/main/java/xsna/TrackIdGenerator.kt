package xsna

import java.util.UUID

/**
 * Makes the ids that tie together the measurements of one screen opening.
 */
object TrackIdGenerator {
    fun generate(): String = UUID.randomUUID().toString()
}
