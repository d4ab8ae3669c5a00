/*
 * Shows a centred "plan finished" notice with a check-circle icon in a lazy list item, built from
 * the plan's day count.
 */
package app.kompakt.bible.read

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import app.kompakt.bible.R
import app.kompakt.bible.data.Plan
import app.kompakt.bible.ui.Centered
import app.kompakt.bible.of
import app.kompakt.bible.many

    class PlanFinishedContent(
    private val plan: Plan,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val days = plan.days
        // plan.days is given to many twice, along with the plural resource. The icon has no
        // content description.
        Centered(of(R.string.plans_finished), listOf(many(R.plurals.plans_all_days_read, days, days))) {
            Icon(Icons.Filled.CheckCircle, contentDescription = null)
        }
    }
}
