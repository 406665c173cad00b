package xsna

/**
 * What the moderation knows of the viewer for an event: whether the good's age limit applies to
 * the viewer ([underAgeLimits]), and whether the viewer's birthday is known ([hasBirthDay]).
 */
class ModerationContext(
    val underAgeLimits: Boolean,
    val hasBirthDay: Boolean,
)
