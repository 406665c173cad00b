package com.vk.clips.external.nps.api.condition

/**
 * The condition under which an external questionnaire is shown in the clips feed, by its id.
 */
open class ExternalNpsCondition(private val id: String) {
    fun id(): String = id
}
