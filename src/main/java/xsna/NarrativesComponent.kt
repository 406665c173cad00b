package xsna

/**
 * The narratives feature's component: hands out the router that opens narratives.
 */
interface NarrativesComponent {
    fun provideNarrativeRouter(): NarrativeRouter
}
