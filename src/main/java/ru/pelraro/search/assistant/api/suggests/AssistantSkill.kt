package ru.pelraro.search.assistant.api.suggests

/** A skill of the assistant as its skill list shows it: its name, what it does, its icon and the phrase that starts it. */
data class AssistantSkill(
    val id: String,
    val title: String,
    val description: String?,
    val iconUrl: String?,
    val phrase: String?
)
