/*
 * Keeps the locals of ReaderPointerInput.follow between suspensions, so that call can
 * pick up where it stopped with its scope, down change, Ref holders and until restored.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.bible.read

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

// Continuation of ReaderPointerInput.follow: keeps its locals across suspension.
internal class FollowContinuation(
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var label: Int = 0
    var scope: AwaitPointerEventScope? = null
    var down: PointerInputChange? = null
    var total: Ref.LongRef? = null
    var moved: Ref.BooleanRef? = null
    var lifted: Ref.BooleanRef? = null
    var until = false
    var result: Result<Any?> = Result.success(null)

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit is set on label before re-entry. Since follow is called with
        // null arguments here, it has to take its state from this object.
        label = label or Int.MIN_VALUE
        return ReaderPointerInput.follow(null, null, null, null, null, false, this)
    }
}
