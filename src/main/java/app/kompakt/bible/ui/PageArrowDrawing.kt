/*
 * Serves as a one-argument callback for a paging arrow, and which job it does depends on the
 * constructor that built it. Kind 0 writes the arrow's accessibility semantics and kind 1 draws it
 * as a triangle in a DrawScope. In both, up picks the direction: true is the previous-page arrow
 * pointing up, false the next-page arrow pointing down. enabledNow is re-read on every call to
 * get the enabled state, so the arrow always reflects the current value.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.contentDescription
import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.resources

class PageArrowDrawing : Function1<Any, Any> {
    private val kind: Int
    private val enabledNow: () -> Any?
    private val up: Boolean

    constructor(enabledNow: () -> Any?, up: Boolean) {
        kind = 1
        this.enabledNow = enabledNow
        this.up = up
    }

    /**
     * Both constructors take the same types, so only the argument order tells kind 0 (up first)
     * apart from kind 1 (enabledNow first).
     */
    constructor(up: Boolean, enabledNow: () -> Any?) {
        kind = 0
        this.up = up
        this.enabledNow = enabledNow
    }

    override fun invoke(p1: Any): Any {
        when (kind) {
            0 -> {
                val configuration = p1 as SemanticsConfiguration
                val id = if (up) R.string.common_previous_page else R.string.common_next_page
                // This may be null, for example when no Android context is available, so the
                // fallback below covers that case.
                val resources = app.kompakt.bible.resources
                // Without resources the English table is used.
                val description = if (resources == null) {
                    val template = Words.English.strings[Words.English.names[id]] as String?
                    Words.English.format(template ?: "")
                } else {
                    resources.getString(id)
                }
                configuration.contentDescription = description
                // Any result other than exactly true marks the node disabled, including null and
                // false.
                if (enabledNow() != true) {
                    configuration[SemanticsProperties.Disabled] = Unit
                }
                return Unit
            }
            else -> {
                val scope = p1 as DrawScope
                // A null result draws nothing at all, while false falls through to the hatched
                // style.
                val enabled = enabledNow() as Boolean? ?: return Unit
                val path = Path().apply {
                    // For an up arrow the apex sits at the top centre and the base runs along the
                    // bottom edge; the else branch mirrors this, with the base on top and the apex
                    // at the bottom centre.
                    if (up) {
                        moveTo(scope.size.width / 2f, 0f)
                        lineTo(scope.size.width, scope.size.height)
                        lineTo(0f, scope.size.height)
                    } else {
                        moveTo(0f, 0f)
                        lineTo(scope.size.width, 0f)
                        lineTo(scope.size.width / 2f, scope.size.height)
                    }
                    close()
                }
                // A disabled arrow is hatched instead of filled.
                if (!enabled) {
                    scope.clipPath(path) {
                        var x = 0f
                        val spacing = 2.5f
                        while (x < scope.size.width) {
                            scope.drawLine(
                                color = Color.Black.copy(alpha = 0.45f),
                                start = Offset(x, 0f),
                                end = Offset(x, scope.size.height),
                                strokeWidth = 1f,
                            )
                            x += spacing
                        }
                    }
                    return Unit
                }
                scope.drawPath(path, Color.Black)
                return Unit
            }
        }
    }

}
