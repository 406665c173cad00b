package androidx.compose.ui.input.pointer

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalPointerIconService
import androidx.compose.ui.platform.debugInspectorInfo

/**
 * Specify this [Modifier] to change the pointer icon using the current [PointerIcon].
 *
 * @param icon [PointerIcon] to be shown when the mouse pointer is hovered.
 * @param overrideDescendants If true, [icon] will apply to the modified element AND all of its
 *   descendants, including [Modifier.pointerHoverIcon] modifiers. If false, [icon] will apply only
 *   to the bounds of the modified element, excluding descendants.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.pointerHoverIcon(
    icon: PointerIcon,
    overrideDescendants: Boolean = false,
): Modifier =
    composed(
        inspectorInfo =
            debugInspectorInfo {
                name = "pointerHoverIcon"
                properties["icon"] = icon
                properties["overrideDescendants"] = overrideDescendants
            },
    ) {
        // Without a pointer icon service the modifier adds no input handling and never sets an
        // icon.
        val service = LocalPointerIconService.current ?: return@composed Modifier
        pointerInput(icon, overrideDescendants) {
            awaitPointerEventScope {
                // Initial runs parent before child, so a descendant's later setIcon wins; Main
                // runs child before parent, so this icon is set last and overrides descendants.
                val pass =
                    if (overrideDescendants) PointerEventPass.Main else
                        PointerEventPass.Initial
                while (true) {
                    val event = awaitPointerEvent(pass = pass)
                    // A release outside the element's bounds, with no extra touch slop, must not
                    // claim the icon; neither may an Exit.
                    val isOutsideRelease = event.type == PointerEventType.Release &&
                        event.changes[0].isOutOfBounds(size, Size.Zero)
                    if (event.type != PointerEventType.Exit && !isOutsideRelease) {
                        service.setIcon(icon)
                    }
                }
            }
        }
    }
