/*
 * Draws one of three fixed Light Reading entries in a lazy list. Each entry plays haptic feedback
 * and then asks nav to open its route. The first entry is a large button whose label comes from
 * Android resources when they are loaded. The other two are chevron rows that take their title and
 * subtitle texts from of.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.of
import app.kompakt.bible.resources

/**
 * One fixed item of the Light Reading list, chosen by [classId]:
 * 0 is the Spurgeon-in-English button, 1 the books-of-the-Bible row and
 * anything else the topics row.
 */
internal class LightReadingItem(
    private val nav: Nav,
    private val classId: Int,
) {

    /**
     * As an operator invoke, an instance is called like a function from a lazy list item block.
     * The branch is fixed by classId at construction, so recomposition always draws the same
     * entry.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        when (classId) {
            0 -> {
                // Copying resources into a local lets the null check and the getString call see
                // the same value.
                val res = resources
                // Without loaded resources the built-in English strings are used.
                val spurgeonInEnglishLabel =
                    if (res != null) res.getString(R.string.home_spurgeon_in_english)
                    else Words.English.format(
                        Words.English.strings[Words.English.names[R.string.home_spurgeon_in_english]] ?: "",
                    )
                BigButton(
                    spurgeonInEnglishLabel,
                    onClick = {
                        haptic()
                        nav.navigate(Routes.LEST_WE_FORGET)
                    },
                )
            }
            1 -> ListRow(
                of(R.string.find_books_of_the_bible),
                onClick = {
                    haptic()
                    nav.navigate(Routes.FIND_BOOKS)
                },
                detail = of(R.string.find_old_and_new_testament),
                chevron = true,
                icon = { Icon(Icons.AutoMirrored.Filled.List, contentDescription = null) },
            )
            else -> ListRow(
                of(R.string.find_topics),
                onClick = {
                    haptic()
                    nav.navigate(Routes.FIND_TOPICS)
                },
                detail = of(R.string.find_worry_grief_depression_hope),
                chevron = true,
                icon = { Icon(Icons.Filled.Search, contentDescription = null) },
            )
        }
    }
}
