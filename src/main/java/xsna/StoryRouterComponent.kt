package xsna

/** The stories router of a screen. */
class StoryRouterComponent {
    private val router = StoryRouter()

    fun getRouter(): StoryRouter = router
}
