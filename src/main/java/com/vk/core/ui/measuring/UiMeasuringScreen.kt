package com.vk.core.ui.measuring

/**
 * The screens whose opening and drawing are measured.
 */
enum class UiMeasuringScreen {
    IM,
    GROUP
}
