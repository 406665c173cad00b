package common

/**
 * Loads the provider of an external service's sign-in from its SDK module by class name.
 */
object ProviderLoader {
    /**
     * Throws IllegalStateException when the app does not bundle the class or it is no provider.
     */
    fun load(className: String): OAuthViewProvider {
        val instance = try {
            Class.forName(className).getDeclaredConstructor().newInstance()
        } catch (e: ReflectiveOperationException) {
            throw IllegalStateException("No sign-in provider $className in the app", e)
        }
        return instance as? OAuthViewProvider ?: throw IllegalStateException("$className is no sign-in provider")
    }
}
