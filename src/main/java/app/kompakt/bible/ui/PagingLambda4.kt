/*
 * Returns the cleanup result for a DisposableEffect over the shared jobs array, with the kind code
 * inverted: kind 0 yields result kind 1, and any other kind yields 0.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import kotlinx.coroutines.Job

class PagingLambda4(
    private val jobs: Array<Job>,
    private val kind: Int,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(p1: DisposableEffectScope): DisposableEffectResult =
        when (kind) {
            0 -> PagedColumnDisposeResult(jobs, 1)
            else -> PagedColumnDisposeResult(jobs, 0)
        }
}
