package xsna

import com.vk.music.onboarding.RecommendationOnBoardingModel

/** Makes the models of the music screens. */
object MusicModels {
    /** A new onboarding model for the screen [screen], which its saved picks name. */
    fun onboardingModel(screen: Class<*>): RecommendationOnBoardingModel = RecommendationOnBoardingModel(screen.simpleName)
}
