/*
 * Records list item calls so that a page's keys are known before it is shown. Each call appends
 * its keys and a lambda that reissues the call, with exactly those keys, against another
 * LazyListScope.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import java.util.ArrayList

/**
 * A [LazyListScope] that records a key for every pushed item (the caller's
 * explicit `key` if given, else a positional `"position:<index>"` sentinel)
 * and keeps the calls so they can be replayed later.
 */
class PageItems: LazyListScope {

	/** Recorded key per item, in push order (0-based). */
	val keys = ArrayList<Any?>()

	/** The accumulated emissions, to be replayed onto the real [LazyListScope]. */
	val emit = ArrayList<LazyListScope.() -> Unit>()

	override fun item(key: Any?, contentType: Any?, content: @Composable LazyItemScope.() -> Unit) {
		// For example, a third item with no key gets "position:2".
		val k = key ?: "position:${keys.size}"
		keys.add(k)
		emit.add { item(k, contentType, content) }
	}

	override fun items(
		count: Int,
		key: ((Int) -> Any)?,
		contentType: (Int) -> Any?,
		itemContent: @Composable LazyItemScope.(Int) -> Unit,
	) {
		val base = keys.size
		val itemKeys = ArrayList<Any>(count)
		// A null key function gives positional keys from base, so with three keys already recorded
		// and count 2 they are "position:3" and "position:4".
		for (i in 0 until count) itemKeys.add(key?.invoke(i) ?: "position:${base + i}")
		keys.addAll(itemKeys)
		// Replay looks keys up in itemKeys, so it uses the recorded keys even when the caller passed no
		// key function.
		emit.add { items(count, key = { itemKeys[it] }, contentType = contentType, itemContent = itemContent) }
	}
}
