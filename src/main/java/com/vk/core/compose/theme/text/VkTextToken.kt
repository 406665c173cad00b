/*
 * Maps each text token of the design system to a Compose TextStyle read from
 * VkThemeProvider.typography. A caller picks a constant and calls styleFromToken inside a
 * composable. That call looks the constant up in a lazily built map of composable lambdas and
 * invokes the matching one, so the style is fetched when it is needed rather than stored in the
 * enum. The constants and the map keys must stay in step, because a constant with no entry still
 * compiles but throws when it is styled.
 */
package com.vk.core.compose.theme.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import xsna.VkThemeProvider

/**
 * There are thirty-three constants, and each has exactly one entry in matches below. A constant
 * added here also needs an entry there, or styleFromToken throws for it at runtime.
 */
enum class VkTextToken {
    Display2,
    Title1Medium,
    Title1Demibold,
    Title1Bold,
    Title2Regular,
    Title2Medium,
    Title2Demibold,
    Title2Bold,
    Title3Regular,
    Title3Medium,
    Title3Demibold,
    HeadlineRegular,
    HeadlineMedium,
    HeadlineDemibold,
    TextRegular,
    TextMedium,
    TextDemibold,
    SubheadRegular,
    SubheadMedium,
    SubheadDemibold,
    SubheadBold,
    Caption1Regular,
    Caption1Medium,
    Caption1DemiboldCaps,
    Caption1Demibold,
    Caption2Regular,
    Caption2Medium,
    Caption2Demibold,
    Caption2DemiboldCaps,
    Caption3Regular,
    Caption3DemiboldCaps,
    Caption4Regular,
    Caption4BoldCaps;

    /**
     * This must run in a composition because the stored lambdas are composable. If the lookup
     * misses, the map returns null, the safe call skips invoke, and the elvis throws
     * IllegalArgumentException. For example, Caption4BoldCaps finds its lambda and returns
     * caption4BoldCaps() from the typography current at that call.
     */
    @Composable
    fun styleFromToken(): TextStyle = matches[this]
        ?.invoke()
        ?: throw IllegalArgumentException("Unknown token $name}")

    /**
     * The companion is private, so only styleFromToken can reach matches.
     */
    private companion object {

        // Each token reads its style from the current theme's typography.
        val matches: HashMap<VkTextToken, @Composable () -> TextStyle> by lazy {
            // The map is built once, on first access, by lazy with its default synchronized mode.
            // It holds lambdas rather than TextStyle values, so each styleFromToken call reads
            // typography again instead of reusing a value from first access.
            hashMapOf(
                Display2 to { VkThemeProvider.typography.display2() },
                Title1Medium to { VkThemeProvider.typography.title1Medium() },
                Title1Demibold to { VkThemeProvider.typography.title1Demibold() },
                Title1Bold to { VkThemeProvider.typography.title1Bold() },
                Title2Regular to { VkThemeProvider.typography.title2Regular() },
                Title2Medium to { VkThemeProvider.typography.title2Medium() },
                Title2Demibold to { VkThemeProvider.typography.title2Demibold() },
                Title2Bold to { VkThemeProvider.typography.title2Bold() },
                Title3Regular to { VkThemeProvider.typography.title3Regular() },
                Title3Medium to { VkThemeProvider.typography.title3Medium() },
                Title3Demibold to { VkThemeProvider.typography.title3Demibold() },
                HeadlineRegular to { VkThemeProvider.typography.headlineRegular() },
                HeadlineMedium to { VkThemeProvider.typography.headlineMedium() },
                HeadlineDemibold to { VkThemeProvider.typography.headlineDemibold() },
                TextRegular to { VkThemeProvider.typography.textRegular() },
                TextMedium to { VkThemeProvider.typography.textMedium() },
                TextDemibold to { VkThemeProvider.typography.textDemibold() },
                SubheadRegular to { VkThemeProvider.typography.subheadRegular() },
                SubheadMedium to { VkThemeProvider.typography.subheadMedium() },
                SubheadDemibold to { VkThemeProvider.typography.subheadDemibold() },
                SubheadBold to { VkThemeProvider.typography.subheadBold() },
                Caption1Regular to { VkThemeProvider.typography.caption1Regular() },
                Caption1Medium to { VkThemeProvider.typography.caption1Medium() },
                Caption1DemiboldCaps to { VkThemeProvider.typography.caption1DemiboldCaps() },
                Caption1Demibold to { VkThemeProvider.typography.caption1Demibold() },
                Caption2Regular to { VkThemeProvider.typography.caption2Regular() },
                Caption2Medium to { VkThemeProvider.typography.caption2Medium() },
                Caption2Demibold to { VkThemeProvider.typography.caption2Demibold() },
                Caption2DemiboldCaps to { VkThemeProvider.typography.caption2DemiboldCaps() },
                Caption3Regular to { VkThemeProvider.typography.caption3Regular() },
                Caption3DemiboldCaps to { VkThemeProvider.typography.caption3DemiboldCaps() },
                Caption4Regular to { VkThemeProvider.typography.caption4Regular() },
                Caption4BoldCaps to { VkThemeProvider.typography.caption4BoldCaps() }
            )
        }
    }
}
