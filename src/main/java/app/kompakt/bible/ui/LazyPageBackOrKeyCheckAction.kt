/*
 * Serves as a no-argument action whose behaviour depends on classId. Ids 0 to 2 build a back step
 * from the callback, history deque, list state and page state, then hand it to the shared
 * page-turn helper along with the job array and scope. Id 3 clears focus, marks the check busy,
 * shows a checking message and launches the save coroutine. Each field holds a value for one use
 * or the other, so the casts in invoke only hold when the id matches the constructor that filled
 * the fields.
 */
package app.kompakt.bible.ui

import android.content.res.Resources
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import app.kompakt.bible.R
import app.kompakt.bible.Words.English
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.kompakt.bible.resources
import app.kompakt.bible.lookupThrough

/**
 * Ids 0 to 2 turn a page back; id 3 starts checking the entered ESV key.
 * The captured values are shared between both uses.
 */
@Suppress("UNCHECKED_CAST")
class LazyPageBackOrKeyCheckAction : Function0<Unit> {
    /**
     * Chooses the branch in invoke. The key-check constructor always sets it to 3, so ids 0 to 2
     * only come from the paging constructor.
     */
    val classId: Int
    val callbackOrFocus: Any?
    val historyOrScope: Any?
    val pageOrBusy: MutableState<*>
    /**
     * Holds the LazyListState for paging or the MutableState<String> with the entered key,
     * depending on which constructor ran.
     */
    val listOrKey: Any?
    val jobsOrStatus: Any?
    val scopeOrResult: Any?

    constructor(
        owner: FocusManager,
        scope: CoroutineScope,
        busy: MutableState<*>,
        key: MutableState<*>,
        status: MutableState<*>,
        result: MutableState<*>,
    ) {
        classId = 3
        callbackOrFocus = owner
        historyOrScope = scope
        pageOrBusy = busy
        listOrKey = key
        jobsOrStatus = status
        scopeOrResult = result
    }

    /**
     * classId must be 0, 1 or 2 here. Any other value sends invoke into the key-check branch,
     * whose casts expect the values the other constructor stores.
     */
    constructor(
        callback: Function0<*>,
        history: ArrayDeque<*>,
        listState: LazyListState,
        pageState: MutableState<*>,
        jobs: Array<Job?>,
        scope: CoroutineScope,
        classId: Int,
    ) {
        this.classId = classId
        callbackOrFocus = callback
        historyOrScope = history
        listOrKey = listState
        pageOrBusy = pageState
        jobsOrStatus = jobs
        scopeOrResult = scope
    }

    override fun invoke() {
        when (classId) {
            0 -> {
                val back: suspend () -> Unit = { (listOrKey as LazyListState).pagedLazyColumnBack(
                    callbackOrFocus as () -> Unit,
                    historyOrScope as ArrayDeque<Pair<Int, Int>>,
                    pageOrBusy as MutableState<Pair<Int, Int>?>,
                ) }
                // The turn helper gets the job array and scope together with the step, the same
                // pair that forward turns in LazyPageForwardAction pass. Both directions therefore
                // go through one set of job slots.
                turn(jobsOrStatus as Array<Job?>, scopeOrResult as CoroutineScope, back)
            }
            1 -> {
                val back: suspend () -> Unit = { (listOrKey as LazyListState).pagedLazyColumnBack(
                    callbackOrFocus as () -> Unit,
                    historyOrScope as ArrayDeque<Pair<Int, Int>>,
                    pageOrBusy as MutableState<Pair<Int, Int>?>,
                ) }
                turn(jobsOrStatus as Array<Job?>, scopeOrResult as CoroutineScope, back)
            }
            2 -> {
                val back: suspend () -> Unit = { (listOrKey as LazyListState).pagedLazyColumnBack(
                    callbackOrFocus as () -> Unit,
                    historyOrScope as ArrayDeque<Pair<Int, Int>>,
                    pageOrBusy as MutableState<Pair<Int, Int>?>,
                ) }
                turn(jobsOrStatus as Array<Job?>, scopeOrResult as CoroutineScope, back)
            }
            else -> {
                val owner = callbackOrFocus as FocusManager
                val scope = historyOrScope as CoroutineScope
                val busy = pageOrBusy as MutableState<Boolean>
                val key = listOrKey as MutableState<String>
                val status = jobsOrStatus as MutableState<String>
                val result = scopeOrResult as MutableState<*>
                // Only one check at a time, and only for a non-blank key.
                if (!busy.value && !key.value.isBlank()) {
                    // Focus is cleared before busy is set. Both happen only after the guard above
                    // has passed.
                    owner.clearFocus()
                    // While busy stays true, every further call skips the whole branch, so
                    // repeated taps start no second check. busy is also handed to the save block
                    // launched below.
                    busy.value = true
                    // Both paths look up the same string id, so the checking message reads the
                    // same whether or not resources are available.
                    val resources: Resources? = app.kompakt.bible.resources
                    val message = if (resources == null) {
                        // No Android resources yet: fall back to the built-in English strings.
                        val text = lookupThrough(
                            R.string.online_esv_checking,
                            English.names,
                            English.strings,
                        ) as String?
                        English.format(text ?: "")
                    } else {
                        resources.getString(R.string.online_esv_checking)
                    }
                    // The checking message is stored before the coroutine starts, so status
                    // already shows it while the key is being checked.
                    status.value = message
                    // The check runs in the captured scope without waiting: invoke returns at
                    // once, and the launched block receives key, status, result and busy.
                    scope.launch(
                        block = { save(key, status, result as MutableState<Boolean>, busy) },
                    )
                }
            }
        }
    }
}
