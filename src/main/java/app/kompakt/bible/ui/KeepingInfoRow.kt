/*
 * Builds the offline-storage line for a translation from its Keeping progress. nt picks New
 * Testament wording over whole-Bible wording.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import app.kompakt.bible.R
import app.kompakt.bible.data.Keeping
import app.kompakt.bible.data.Kept
import app.kompakt.bible.of

@Composable
fun KeepingInfoRow(
  kept: Keeping,
  nt: Boolean,
) {
  InfoRow(
    of(R.string.translations_offline),
    when {
      kept.running ->
        of(
          if (nt) R.string.translations_offline_fetching_nt
          else R.string.translations_offline_fetching_whole,
          kept.have,
          kept.total,
        )
      kept.want == Kept.None -> of(R.string.translations_offline_can_keep)
      kept.problem.isNotEmpty() ->
        of(R.string.translations_offline_problem, kept.have, kept.total, kept.problem)
      kept.have >= kept.total ->
        of(
          if (nt) R.string.translations_offline_kept_nt
          else R.string.translations_offline_kept_whole
        )
      else ->
        of(
          if (nt) R.string.translations_offline_part_nt
          else R.string.translations_offline_part_whole,
          kept.have,
          kept.total,
        )
    },
  )
}
