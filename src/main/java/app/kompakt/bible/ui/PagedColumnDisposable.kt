/*
 * When the effect leaves composition, cancels the paging job held in the shared single-slot array,
 * if there is one.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.Job

public class PagedColumnDisposable(
    private val pageJobs: Array<Job?>,
) : DisposableEffectResult {
    public override fun dispose() {
        val job: Job? = pageJobs[0]
        if (job != null) {
            job.cancel(null)
        }
    }
}
