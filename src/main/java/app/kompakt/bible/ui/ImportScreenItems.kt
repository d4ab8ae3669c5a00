/*
 * Supplies the bodies of three lists as function objects: the import list, a plan's days, and the
 * translations under one kind. A list builder invokes each one with its scope. Each object holds
 * the state and navigator it needs, and adds keyed items in display order when invoked. Keys must
 * stay unique within one list. The import list reads own.value only while it is being invoked, so
 * it must be invoked again before a changed set of own Bibles shows.
 */
package app.kompakt.bible.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.kompakt.bible.R
import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.Plan
import app.kompakt.bible.data.PlanProgress
import app.kompakt.bible.data.Translation

/** The list body of ImportScreen. */
internal class ImportScreenItems(private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>, private val problem: MutableState<String?>, private val added: MutableState<Translation?>, private val own: MutableState<List<Translation>>, private val nav: Nav) : (PagedScope) -> Unit { override fun invoke(paged: PagedScope) {
        // Fixed keys such as "note" and "choose" must not clash with the "own-" keys built from
        // translation ids below.
        paged.item("note") {
            Text(
                stringResource(R.string.fetch_no_download),
                style = MaterialTheme.typography.bodyMedium,
                color = SubtleText,
                modifier = Modifier.padding(bottom = 16.dp)
            )
        }
        paged.item("choose") {
            Button(
                onClick = { picker.launch(arrayOf("*/*")) },
                colors = ButtonDefaults.buttonColors(containerColor = ActionGreen, contentColor = KompaktIvory),
                modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp)
            ) {
                Text(stringResource(R.string.fetch_choose), style = MaterialTheme.typography.labelLarge)
            }
        }
        // The header and rows for own Bibles appear only when the list is non-empty. Each row key
        // embeds the id, so id "abc" gives "own-abc", and ids must be unique.
        if (own.value.isNotEmpty()) {
            paged.item("own-h") { Heading(stringResource(R.string.fetch_made_yours)) }
            own.value.forEach { made ->
                paged.item("own-${made.id}") { BibleRow(made, nav) }
            }
        }
        // The rest is fixed reference text: four string resources under two headers, in this
        // order.
        paged.item("kinds-h") { Heading(stringResource(R.string.fetch_accepts)) }
        paged.item("kinds") {
            Note(
                stringResource(R.string.fetch_accepts_text),
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)
            )
        }
        paged.item("ebooks") {
            Note(
                stringResource(R.string.fetch_ebooks),
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)
            )
        }
        paged.item("how-h") { Heading(stringResource(R.string.fetch_how_h)) }
        paged.item("how") {
            Note(
                stringResource(R.string.fetch_how),
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)
            )
        }
        paged.item("yours") {
            Note(
                stringResource(R.string.fetch_yours),
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)
            )
        }
    }
}

/** The days of a reading plan, led by a closing header when there is no current day. */
internal class PlanDayItems(
    private val today: Int?,
    private val plan: Plan,
    private val progress: PlanProgress,
    private val nav: Nav,
    private val version: String
) : (LazyListScope) -> Unit { override fun invoke(scope: LazyListScope) {
        // The "done" key cannot collide with the day keys below, because those are Ints.
        if (today == null) {
            scope.item("done") { PlanDone(plan) }
        }
        // Days run from 1 to plan.days inclusive, each keyed by its number. A 3-day plan gives
        // keys 1, 2 and 3, while zero or negative days give an empty range and no rows.
        val days = (1..plan.days).toList()
        scope.items(days, key = { it }) { day ->
            PlanDayRow(day, plan, today, progress, nav, version)
        }
    }
}

/** The translations listed under one kind. */
internal class ImportScreenKindItems(
    private val translations: List<Translation>,
    private val kind: Kind,
    private val nav: Nav,
    private val progress: MutableState<Map<String, String>>,
    private val getting: MutableState<String?>
) : (LazyListScope) -> Unit { override fun invoke(scope: LazyListScope) {
        // Rows are keyed by translation id, so ids must be unique here. Every row gets the same
        // progress and getting states, so all rows see one shared download state.
        scope.items(translations, key = { it.id }) { translation ->
            KindTranslationRow(translation, kind, nav, progress, getting)
        }
    }
}
