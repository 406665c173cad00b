package navigation

/** An activity whose navigation delegate closes the registered [Dismissable]s. */
interface NavigationDelegateActivity {
    val delegate: DismissableHost
}

interface DismissableHost {
    fun addDismissable(dismissable: Dismissable)

    fun removeDismissable(dismissable: Dismissable)
}
