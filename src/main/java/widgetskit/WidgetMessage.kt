package widgetskit

/**
 * A nested object of the API's answers that the app's DTOs hold as it is.
 */
open class WidgetMessage
