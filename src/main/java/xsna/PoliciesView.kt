package xsna

/** The screen of the assistant's policies as its presenter sees it. */
interface PoliciesView {
    /** Shows whether the policy is accepted, and the switch again. */
    fun showEnabled(enabled: Boolean)

    /** Tells that loading or changing the setting failed, and shows the switch again. */
    fun showError()
}
