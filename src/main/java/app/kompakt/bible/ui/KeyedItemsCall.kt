/*
 * Reissues a recorded items call on the LazyListScope passed in, keeping count, content type and
 * content, and passes CapturingLambdas(10, keys) as the key function built from the stored key
 * list.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import app.kompakt.bible.CapturingLambdas
import java.util.ArrayList

class KeyedItemsCall(val count: Int, val contentType: (Int) -> Any?, val itemContent: @Composable LazyItemScope.(Int) -> Unit, val keys: ArrayList<Any>) : kotlin.jvm.functions.Function1<Any?, kotlin.Unit> {
  override operator fun invoke(p0: Any?): kotlin.Unit = (p0 as LazyListScope).items(count = count, key = CapturingLambdas(10, keys) as (Int) -> Any, contentType = contentType, itemContent = itemContent)
}
