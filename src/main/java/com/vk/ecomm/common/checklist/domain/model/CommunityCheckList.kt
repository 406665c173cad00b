package com.vk.ecomm.common.checklist.domain.model

/**
 * A community's check list: the steps that set its page up (each done or not, with the link
 * that leads to it), and the link to the help on them.
 */
class CommunityCheckList(val helpLink: String?, val steps: List<Step>) {
    class Step(
        val id: String,
        val type: CommunityCheckListTip.Type?,
        val title: String,
        val description: String,
        val isDone: Boolean,
        val link: String?,
    )
}
