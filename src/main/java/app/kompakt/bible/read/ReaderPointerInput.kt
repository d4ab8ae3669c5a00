/*
 * The follow of readerPointerGesture as a plain function: LongPressWait, the withTimeoutOrNull
 * block, hands it Ref holders for the locals the gesture shares and its own continuation, and gets
 * COROUTINE_SUSPENDED back while the pointer is still down.
 */
package app.kompakt.bible.read

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref

internal object ReaderPointerInput {
    /**
     * Follows [down] until it lifts or disappears, adding how far it went to [total] (an Offset's
     * packed value), setting [moved] once past the touch slop, when it consumes the moves, and
     * [lifted] at its end; with [until], a drag ends it early. FollowContinuation, which keeps its
     * locals across suspension, comes back here only through a call this form never makes.
     */
    fun follow(
        scope: AwaitPointerEventScope?, total: Ref.LongRef?, moved: Ref.BooleanRef?, lifted: Ref.BooleanRef?,
        down: PointerInputChange?, until: Boolean, completion: Continuation<Any?>,
    ): Any? {
        val follow: suspend AwaitPointerEventScope.() -> Any? = {
            while (true) {
                val change = awaitPointerEvent(PointerEventPass.Initial).changes.find { it.id == down!!.id }
                if (change == null) {
                    lifted!!.element = true
                    break
                }
                val sum = Offset(total!!.element) + change.positionChange()
                total.element = sum.packedValue
                if (sum.getDistance() > viewConfiguration.touchSlop) moved!!.element = true
                if (moved!!.element) change.consume()
                if (!change.pressed) {
                    lifted!!.element = true
                    break
                }
                if (until && moved.element) break
            }
            Unit
        }
        return follow.startCoroutineUninterceptedOrReturn(scope!!, completion)
    }
}
