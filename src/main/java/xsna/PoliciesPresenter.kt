package xsna

/** Loads and changes the assistant's policy setting for [PoliciesView]. */
interface PoliciesPresenter {
    /** Loads the setting's state. */
    fun start()

    /** Sends the switch's new state. */
    fun onToggle(enabled: Boolean)

    /** Drops what is still loading. */
    fun onDestroyView()
}
