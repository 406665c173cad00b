package screens

/**
 * Marks a screen that introduces a feature on its first use.
 */
interface OnboardingScreen
