package common

/**
 * Marks a screen of the attach picker: it returns what the user picked as its result.
 */
interface AttachPickerContract
