package xsna

/**
 * The visual effects applied to the user's camera in a call.
 */
sealed class CallEffectState {

    /** The mask on the user's face: none, or the mask of [maskId]. */
    sealed class MaskState : CallEffectState() {
        object None : MaskState()

        data class Applied(val maskId: String) : MaskState()
    }

    /** The background behind the user: as is, blurred, or replaced with the image of [imageId]. */
    sealed class BackgroundState : CallEffectState() {
        object None : BackgroundState()

        object Blur : BackgroundState()

        data class Image(val imageId: String) : BackgroundState()
    }
}
