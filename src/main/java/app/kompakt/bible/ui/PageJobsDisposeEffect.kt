/*
 * Returns the cleanup result for a DisposableEffect over the shared jobs array: for every kind it
 * cancels the paging job held there when the effect leaves.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import kotlinx.coroutines.Job

class PageJobsDisposeEffect(
    private val jobs: Array<Job?>,
    private val kind: Int,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(p1: DisposableEffectScope): DisposableEffectResult =
        when (kind) {
            0 -> PagedColumnDisposable(jobs)
            else -> PagedColumnDisposable(jobs)
        }
}
