/*
 * Runs one call of ReaderPointerInput.follow, with until set to true, as a
 * restricted suspend lambda over AwaitPointerEventScope. invoke builds a fresh instance through
 * create, which stores the scope, and then starts invokeSuspend. Label 0 makes the call and label
 * 1 resumes after a suspension. Both paths end by returning false.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.bible.read

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.RestrictedSuspendLambda
import kotlin.jvm.internal.Ref

// Runs ReaderPointerInput.follow with until set, then yields false.
internal class LongPressWait(
    private val total: Ref.LongRef,
    private val moved: Ref.BooleanRef,
    private val lifted: Ref.BooleanRef,
    private val down: PointerInputChange,
    completion: Continuation<Any?>?
) : RestrictedSuspendLambda(2, completion),
    Function2<AwaitPointerEventScope, Continuation<Any?>, Any?> {

    var label: Int = 0

    private var coroutine: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Each new instance shares the same Ref holders, so the writes follow makes
        // to total, moved and lifted are seen by the code that created them.
        val lambda = LongPressWait(total, moved, lifted, down, completion as Continuation<Any?>)
        lambda.coroutine = value
        return lambda as Continuation<Unit>
    }

    override fun invoke(p1: AwaitPointerEventScope, p2: Continuation<Any?>): Any? =
        (create(p1, p2) as LongPressWait).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                val scope = coroutine as AwaitPointerEventScope
                // The label is set to 1 before the call, so a resume after suspension takes the
                // second branch instead of calling again.
                label = 1
                if (ReaderPointerInput.follow(scope, total, moved, lifted, down, true, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            // getOrThrow rethrows any failure delivered by the suspended call.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return false
    }
}
