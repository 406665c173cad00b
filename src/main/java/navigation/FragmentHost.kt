package navigation

/** An activity that shows screens and keeps its open sheets in its [router]. */
interface FragmentHost {
    fun router(): ModalRouter
}
