package navigation

/** An activity that shows screens and keeps its open sheets in its [router]. */
interface FragmentHost {
    fun router(): ModalRouter

    /** [router] under the name the sheets shown as dialogs give it. */
    val modalManager: ModalRouter
        get() = router()
}
