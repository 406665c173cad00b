package common

/** A screen that draws under the system bars and pads its content by their insets itself. */
interface InsetsListener
