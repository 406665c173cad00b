package xsna

/** The hint an empty goods or services block shows its owner: a text and the action it offers. */
data class EmptyTooltip(val textRes: Int, val actionTextRes: Int)
