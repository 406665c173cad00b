package shared

/**
 * Marks the listeners of network call events that the app installs on its HTTP clients.
 */
interface NetworkEventListener
