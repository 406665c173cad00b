package xsna

/**
 * A reaction one can send in a call: its id and its picture.
 */
data class ReactionModel(val reactionId: String, val imageUrl: String)
