/*
 * Draws the top bar of an about-app screen, whose look follows a shared scroll state: the bar gets
 * a background color and shadow from whether the content is scrolled, and the same color goes to
 * the system status bar. A lifecycle observer reapplies that status bar color on each resume. A
 * "more" menu offers report and copy-link actions that are forwarded to the caller's onAction. The
 * menu closes after a short delay through a separate trigger state.
 */
package com.vk.superapp.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.vk.core.compose.VkDropdownMenu
import com.vk.core.compose.component.VkSurface
import com.vk.core.compose.component.VkText
import com.vk.core.compose.component.VkToolbar
import com.vk.superapp.AboutAppAction
import kotlinx.coroutines.delay
import xsna.BaseModifier
import xsna.VkIcons
import xsna.VkThemeProvider
import xsna.isDarkTheme
import xsna.rememberSystemUiController

@Composable
fun AboutAppToolbar(
    scrollState: ScrollState,
    onAction: (AboutAppAction) -> Unit,
) {
    val background = VkThemeProvider.colors.background.content
    val secondaryBackground = VkThemeProvider.colors.background.secondary
    val isDarkTheme = isDarkTheme()

    val backgroundColor =
        remember(isDarkTheme) {
            derivedStateOf {
                // At scroll offset 0 the bar uses the secondary background, otherwise the content
                // background. derivedStateOf only notifies readers when the chosen color changes,
                // so scrolling from 10 to 20 px causes no recomposition.
                Color(if (scrollState.value == 0) secondaryBackground.value else background.value)
            }
        }

    val systemUiController = rememberSystemUiController()

    // Flipped on every resume so the status bar color is applied again
    var resumeToggle by remember { mutableStateOf(false) }
    // The effect restarts when either key changes. A new color is pushed to the status bar, and
    // flipping resumeToggle pushes the same color again.
    LaunchedEffect(resumeToggle, backgroundColor.value) {
        systemUiController.setStatusBarColor(
            color = backgroundColor.value,
        )
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the observer is added once for each owner rather than on
    // every recomposition.
    LaunchedEffect(lifecycleOwner) {
        val observer =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    resumeToggle = !resumeToggle
                }
            }
        lifecycleOwner.lifecycle.addObserver(observer)
    }

    val elevation =
        remember {
            derivedStateOf {
                // The shadow is 0 dp while the content is at the top and 4 dp once it is scrolled
                // by any amount.
                if (scrollState.value == 0) 0.dp else 4.dp
            }
        }

    var isActionDropdownShown by remember { mutableStateOf(false) }
    // Only the flip matters, not the value; each change restarts the effect below. The effect also
    // runs once on first composition, setting the menu hidden after 200 ms.
    var toggleActionDropdown by remember { mutableStateOf(false) }

    // Hides the dropdown shortly after one of its items was chosen
    LaunchedEffect(toggleActionDropdown) {
        // If the trigger flips again within these 200 ms, the running effect is cancelled and the
        // wait starts over.
        delay(200)
        isActionDropdownShown = false
    }

    VkSurface(
        modifier = BaseModifier,
        elevation = elevation.value,
    ) {
        // The close icon reports Close to the caller, and the more icon only opens the menu.
        VkToolbar(
            title = "",
            modifier = Modifier.then(BaseModifier),
            backgroundColor = backgroundColor.value,
            navigationIcon = VkIcons.close,
            navigationContentDescription = stringResource(R.string.vkapp_close),
            onNavigationClick = {
                onAction(AboutAppAction.Close)
            },
            actionIcon = VkIcons.more,
            actionContentDescription = stringResource(R.string.vkapp_more),
            onActionClick = { isActionDropdownShown = true },
        )

        // The menu is anchored at the top end, 8 dp in from the edge and 56 dp down.
        VkDropdownMenu(
            expanded = isActionDropdownShown,
            onDismissRequest = { isActionDropdownShown = !isActionDropdownShown },
            modifier = BaseModifier,
            alignment = Alignment.TopEnd,
            offset = DpOffset((-8).dp, 56.dp),
        ) {
            // Each item forwards its action first, then flips the trigger, so the menu closes 200
            // ms after a choice.
            AboutAppActionDropdownItem(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .then(BaseModifier),
                text = stringResource(R.string.vkapp_report),
                icon = R.drawable.vk_icon_report_outline_24,
                onAction = {
                    onAction(AboutAppAction.Report)
                    toggleActionDropdown = !toggleActionDropdown
                },
            )
            AboutAppActionDropdownItem(
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .then(BaseModifier),
                text = stringResource(R.string.vkapp_copy_link),
                icon = R.drawable.vk_icon_link_outline_24,
                onAction = {
                    onAction(AboutAppAction.CopyLink)
                    toggleActionDropdown = !toggleActionDropdown
                },
            )
        }
    }
}

/**
 * One menu row: a 24 dp icon followed by a label, at least 48 dp tall. The whole row is clickable.
 */
@Composable
fun AboutAppActionDropdownItem(
    text: String,
    @DrawableRes icon: Int,
    modifier: Modifier = Modifier,
    onAction: () -> Unit = {},
) {
    // clickable comes before padding, so taps on the padded area also count.
    Row(
        modifier =
            modifier
                .clickable { onAction() }
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No content description because the label beside the icon names the action.
        Icon(
            modifier =
                Modifier
                    .size(24.dp)
                    .then(BaseModifier),
            painter = painterResource(icon),
            contentDescription = null,
            tint = VkThemeProvider.colors.icon.primary,
        )

        // weight(1f) gives the label all width left after the icon and the 12 dp gap.
        VkText(
            modifier =
                Modifier
                    .weight(1f)
                    .padding(start = 12.dp)
                    .then(BaseModifier),
            text = text,
            color = VkThemeProvider.colors.text.primary,
            style = VkThemeProvider.typography.body,
        )
    }
}
