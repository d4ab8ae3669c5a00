/*
 * Draws one list row for several screens from a single invokable object. The constructor's classId
 * picks the row layout, and row and nav are untyped values that each branch casts to the types
 * that layout needs. Compose calls invoke with its Composer and change flags, and each branch
 * either skips unchanged content or runs it through render on that same composer. Tap handlers
 * open screens through a Nav or persist a choice through Settings.save. A caller must pass
 * the row and nav types the chosen classId expects, or the cast throws ClassCastException.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.bookName
import app.kompakt.bible.many
import app.kompakt.bible.resources
import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.PageKeys
import app.kompakt.bible.data.Plan
import app.kompakt.bible.data.ReadingFont
import app.kompakt.bible.data.Saved
import app.kompakt.bible.data.Settings
import app.kompakt.bible.data.Spacing
import app.kompakt.bible.data.Ref
import app.kompakt.bible.data.Translation
import kotlin.collections.IndexedValue

// Row content shared by several list screens; classId picks which kind of row is drawn.
@Suppress("UNCHECKED_CAST")
class ListScreenRows(private val classId: Int, private val row: Any, private val nav: Any) : Function2<Composer, Int, Unit> {
    /**
     * The when is the function's Unit result. classId 0 to 9 each have their own branch, and any
     * other value, negative included, draws the other-languages row.
     */
    override fun invoke(composer: Composer, changed: Int): Unit = when (classId) {
        0 -> {
                // The low two bits of changed equal 2 when the caller reports its input unchanged.
                // Only then, and only while the composer is skipping, is the whole group skipped.
                // Every branch repeats this test.
                if (composer.skipping && changed and 3 == 2) composer.skipToGroupEnd()
                else render(composer) {
                    Row(
                        Modifier.fillMaxWidth().height(60.dp).padding(start = Space.Margin, end = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // row is an IndexedValue whose value holds pairs of a search term and a
                        // string resource id; its index is never read.
                        val row = row as IndexedValue<List<Pair<String, Int>>>
                        val nav = nav as Nav
                        // Each pair gets a box of weight 1, so two pairs split the row width in
                        // half.
                        row.value.forEach { (term, label) ->
                            Box(
                                Modifier
                                    .weight(1f)
                                    .height(60.dp)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                        role = Role.Button,
                                        onClick = { go(term, nav) }
                                    ),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // When resources is null, the label is found by passing the
                                // resource id through Words.English.names and then
                                // Words.English.strings, falling back to an empty string when
                                // there is no entry.
                                Text(resources?.getString(label)
                                    ?: Words.English.format(Words.English.strings[Words.English.names[label]] ?: ""),
                                    fontSize = 18.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    style = MaterialTheme.typography.titleMedium
                                )
                            }
                        }
                        // With a single pair, the spacer takes the second weight, so the lone item
                        // keeps half the width instead of stretching across the row.
                        if (row.value.size == 1) Spacer(Modifier.weight(1f))
                    }
                    // The divider sits outside the Row, so one is drawn under every row of pairs.
                    RowDivider()
                }
            }
        1 -> {
                if (composer.skipping && changed and 3 == 2) composer.skipToGroupEnd()
                else render(composer) {
                    val row = row as Translation
                    val nav = nav as Nav
                    // remember keyed on nav and row rebuilds the click lambda only when either of
                    // them changes. The subtitle joins the abbreviation and the contents with a
                    // middle dot.
                    ListRow(row.name, detail = "${row.abbr} · ${row.contents}", chevron = true, onClick = remember(nav, row) {
                        {
                            nav.openInfo(row)
                        }
                    })
                }
            }
        2 -> {
                if (composer.skipping && changed and 3 == 2) composer.skipToGroupEnd()
                else render(composer) {
                    val row = row as String
                    val nav = nav as Nav
                    Box(Modifier.padding(start = 12.dp, top = 20.dp, end = 12.dp)) {
                        BigButton(resources?.getString(R.string.plans_start)
                            ?: Words.English.format(Words.English.strings[Words.English.names[R.string.plans_start]] ?: ""), filled = true, onClick = remember(row, nav) {
                            {
                                // The plan starts and its first day opens.
                                NamedOpenActions(nav, row, 2)()
                            }
                        })
                    }
                }
            }
        3 -> {
                if (composer.skipping && changed and 3 == 2) composer.skipToGroupEnd()
                else render(composer) {
                    val row = row as Plan
                    val nav = nav as Nav
                    // The subtitle pairs the plural day count, with days passed both as quantity
                    // and as format argument, with the about text.
                    ListRow(row.name, detail = "${many(R.plurals.plans_days, row.days, row.days)} · ${row.about}", chevron = true, onClick = remember(nav, row) {
                        {
                            nav.open(Screen.Plan(row.id))
                        }
                    })
                }
            }
        4 -> {
                if (composer.skipping && changed and 3 == 2) composer.skipToGroupEnd()
                else render(composer) {
                    val row = row as Saved
                    val nav = nav as Nav
                    // A note with non-blank text shows that text. Any other saved item, or a note
                    // with blank text, shows its quote.
                    ListRow(row.label(bookName(row.book)), detail = if (row.kind == Kind.Note && row.note.isNotBlank()) row.note else row.quote, onClick = remember(row, nav) {
                        {
                            nav.passage(Ref(row.book, row.chapter, row.verse))
                        }
                    })
                }
            }
        5 -> {
                if (composer.skipping && changed and 3 == 2) composer.skipToGroupEnd()
                else render(composer) {
                    val row = row as Document
                    val nav = nav as Nav
                    ListRow(resources?.getString(row.label)
                        ?: Words.English.format(Words.English.strings[Words.English.names[row.label]] ?: ""), chevron = true, onClick = remember(row, nav) {
                        {
                            nav.open(Screen.Document(row.asset))
                        }
                    })
                }
            }
        6 -> {
                if (composer.skipping && changed and 3 == 2) composer.skipToGroupEnd()
                else render(composer) {
                    val row = row as PageKeys
                    // For branches 6 to 8, nav is the settings state, read only to mark which
                    // option is selected.
                    val nav = nav as MutableState<Settings.Values>
                    // The row is selected when the current pageKeys equals it. A click saves it,
                    // and the lambda is remembered per row only.
                    RadioRow(resources?.getString(row.labelId)
                        ?: Words.English.format(Words.English.strings[Words.English.names[row.labelId]] ?: ""), nav.value.pageKeys == row, onClick = remember(row) {
                        { Settings.save(pageKeys = row) }
                    })
                }
            }
        7 -> {
                if (composer.skipping && changed and 3 == 2) composer.skipToGroupEnd()
                else render(composer) {
                    val row = row as ReadingFont
                    val nav = nav as MutableState<Settings.Values>
                    // The font label comes straight from row.label, and Fonts.of(row) is passed as
                    // the third argument. Selection follows the same equality rule as the other
                    // radio rows.
                    RadioRow(row.label, nav.value.font == row, Fonts.of(row), onClick = remember(row) {
                        { Settings.save(font = row) }
                    })
                }
            }
        8 -> {
                if (composer.skipping && changed and 3 == 2) composer.skipToGroupEnd()
                else render(composer) {
                    val row = row as Spacing
                    val nav = nav as MutableState<Settings.Values>
                    // Same selection rule as pageKeys, comparing the current spacing with this
                    // row.
                    RadioRow(resources?.getString(row.labelId)
                        ?: Words.English.format(Words.English.strings[Words.English.names[row.labelId]] ?: ""), nav.value.spacing == row, onClick = remember(row) {
                        { Settings.save(spacing = row) }
                    })
                }
            }
        9 -> {
                if (composer.skipping && changed and 3 == 2) composer.skipToGroupEnd()
                else render(composer) {
                    val row = row as String
                    val nav = nav as String
                    // row is a translation id. An id starting with "own-", such as "own-1", takes
                    // the from-the-file heading, and any other id takes the publisher heading. nav
                    // is the body text, cut to its first 1200 characters, so a 5000-character text
                    // shows only 1200.
                    InfoRow(resources?.getString(if (row.startsWith("own-")) R.string.translations_from_the_file else R.string.translations_from_the_publisher)
                        ?: Words.English.format(Words.English.strings[Words.English.names[if (row.startsWith("own-")) R.string.translations_from_the_file else R.string.translations_from_the_publisher]] ?: ""), nav.take(1200))
                }
            }
        else -> {
                if (composer.skipping && changed and 3 == 2) composer.skipToGroupEnd()
                else render(composer) {
                    val row = row as List<Translation>
                    val nav = nav as Nav
                    Box(Modifier.padding(top = 16.dp)) {
                        val other = resources?.getString(R.string.translations_other_languages)
                            ?: Words.English.format(Words.English.strings[Words.English.names[R.string.translations_other_languages]] ?: "")
                        // The trailing text counts translations whose language is not "English";
                        // five translations with two English ones show "3". The lambda is
                        // remembered on nav alone, since it does not read row.
                        ListRow(other, row.count { it.language != "English" }.toString(), chevron = true, onClick = remember(nav) {
                            {
                                nav.open(Screen.Languages)
                            }
                        })
                    }
                }
            }
    }

    // A compiled composable lambda is a (Composer, Int) -> Unit, so the content runs on the caller's composer.
    private fun render(composer: Composer, content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit)(composer, 0)
    }
}
