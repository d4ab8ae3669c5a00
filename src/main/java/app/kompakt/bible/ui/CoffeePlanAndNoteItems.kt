/*
 * Draws one of several screen parts from three untyped captured values: classId picks the branch,
 * and the branch fixes how subject, extra and link are cast. A caller must pass values of the
 * types its branch expects, or the casts throw ClassCastException during composition. Branch 0
 * draws an open button, 1 a row of book names, 2 a file-pick button, 3 a column of rows that
 * report where they are placed, 4 header buttons, and any other id a plan progress block. Button
 * labels come from Android resources when those are available and otherwise from the English word
 * table.
 */
package app.kompakt.bible.ui

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.data.BookInfo
import app.kompakt.bible.data.Plan
import app.kompakt.bible.data.PlanProgress
import app.kompakt.bible.data.Saved
import app.kompakt.bible.data.Settings
import app.kompakt.bible.many
import app.kompakt.bible.resources

// Shared item content; classId selects which screen part is drawn from the captured values.
class CoffeePlanAndNoteItems(
    private val subject: Any,
    private val extra: Any,
    private val link: Any,
    private val classId: Int,
) {
    @Composable
    fun Content() {
        // Any classId outside 0 to 4, negative values included, falls through to the plan progress
        // branch.
        when (this.classId) {
            0 -> {
                val scope = this.subject as PagedScope
                val context = this.extra as Context
                val intent = this.link as Intent
                // The label comes from resources when they are non-null. Otherwise the resource
                // id's name is looked up in Words.English, then that name's string, which is
                // formatted with no arguments; an empty pattern is used if the string lookup gives
                // null.
                BigButton(
                    label = (resources?.getString(R.string.coffee_open)
                        ?: Words.English.format(
                            Words.English.strings[Words.English.names[R.string.coffee_open]] ?: "",
                            *arrayOfNulls<Any>(0)
                        )),
                    filled = true,
                    modifier = Modifier.padding(start = Space.Margin, top = 12.dp, end = Space.Margin, bottom = 16.dp),
                    onClick = { openLink(scope, context, intent) },
                )
            }

            1 -> {
                // Subject is an IndexedValue whose index is ignored; only its value, the list of
                // books for this row, is read.
                val books = (this.subject as IndexedValue<*>).value as List<BookInfo>
                val extra = this.extra as Nav
                Row(
                    modifier = Modifier.fillMaxWidth().height(60.dp).padding(start = Space.Margin, end = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each book box has weight 1, so the books share the row width evenly, and a
                    // tap on a box passes that book and the Nav to select.
                    books.forEach { book ->
                        Box(
                            modifier = Modifier.weight(1f).height(60.dp).clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                role = Role.Button,
                            ) { select(book, extra) },
                            contentAlignment = Alignment.CenterStart,
                        ) {
                            // Link holds the current settings, and only the book whose code equals
                            // the settings' book is drawn bold.
                            val value = link as MutableState<Settings.Values>
                            Text(
                                text = book.name,
                                fontSize = 18.sp,
                                fontWeight = if (book.code == value.value.book) FontWeight.Bold else FontWeight.Normal,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.titleMedium,
                            )
                        }
                    }
                    // A lone book gets a weighted spacer beside it, so it fills half the row
                    // instead of the whole width.
                    if (books.size == 1) Spacer(modifier = Modifier.weight(1f))
                }
                RowDivider()
            }

            2 -> {
                val launcher = this.subject as ManagedActivityResultLauncher<*, *>
                // The button's active flag is the negation of extra's value, so the button is
                // active while that state holds false.
                val idle = !(this.extra as MutableState<Boolean>).value
                // The link state and the launcher are both handed to pick when the button is
                // tapped.
                val action = this.link as MutableState<Boolean>
                Box(modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp), contentAlignment = Alignment.TopStart) {
                    BigButton(
                        label = (resources?.getString(R.string.import_choose_file)
                            ?: Words.English.format(
                                Words.English.strings[Words.English.names[R.string.import_choose_file]] ?: "",
                                *arrayOfNulls<Any>(0)
                            )),
                        filled = true,
                        enabled = idle,
                        onClick = { pick(launcher, action) },
                    )
                }
            }

            3 -> {
                val rows = this.subject as ArrayList<PagedScope.Row>
                val placed = this.extra as HashMap<Any, LayoutCoordinates>
                val changes = this.link as MutableIntState
                // Keying each row by row.key keeps its effect and placement callback tied to that
                // row when rows are added, removed or reordered.
                rows.forEach { row ->
                    key(row.key) {
                        // When a row leaves composition, or when the map or the key changes, its
                        // stored coordinates are removed, so the map only holds rows that are
                        // currently composed.
                        DisposableEffect(placed, row.key) {
                            onDispose { placed.remove(row.key) }
                        }
                        Column(
                            modifier = Modifier.fillMaxWidth().onPlaced { coords ->
                                placed[row.key] = coords
                                // Every placement overwrites the row's coordinates and bumps the
                                // counter, so anything reading changes is told that the map
                                // changed; three rows placed once raise it by 3.
                                changes.intValue++
                            },
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            row.content()
                        }
                    }
                }
            }

            4 -> {
                val saved = this.subject as Saved
                // The delete button is drawn, and link is cast, only when the saved item's note is
                // non-empty; the done button always follows.
                if (saved.note.length > 0) {
                    val state = this.link as MutableState<Boolean>
                    HeaderButton(
                        label = (resources?.getString(R.string.saved_delete)
                            ?: Words.English.format(
                                Words.English.strings[Words.English.names[R.string.saved_delete]] ?: "",
                                *arrayOfNulls<Any>(0)
                            )),
                        onClick = { clear(state) },
                    )
                }
                val nav = this.extra as Nav
                HeaderButton(
                    label = (resources?.getString(R.string.common_done)
                        ?: Words.English.format(
                            Words.English.strings[Words.English.names[R.string.common_done]] ?: "",
                            *arrayOfNulls<Any>(0)
                        )),
                    filled = true,
                    onClick = { close(nav) },
                )
            }

            else -> {
                val progress = this.subject as PlanProgress
                // The plural text for the number of days read is split at line breaks. The first
                // part feeds countA and the second feeds countB, which is empty when the text has
                // no break; any further parts are dropped.
                val split = many(R.plurals.plans_days_read, progress.done.size).split('\n')
                val plan = this.extra as Plan
                val nav = this.link as Nav
                // Progress is days done divided by plan days, computed as floats. For example, 5
                // of 30 days gives about 0.167, and a plan of 0 days gives infinity or NaN instead
                // of throwing.
                ProgressBlock(
                    title = plan.name,
                    number = progress.done.size.toString(),
                    top = split.get(0),
                    bottom = if (1 < split.size) split.get(1) else "",
                    total = many(R.plurals.plans_days, plan.days, plan.days),
                    fraction = progress.done.size.toFloat() / plan.days.toFloat(),
                    onClick = { close(nav, plan) },
                )
            }
        }
    }
}

/** Opens the coffee page in the app that shows links. */
private fun openLink(scope: PagedScope, context: Context, intent: Intent) = context.startActivity(intent)

/** Shows the chapters of [book]. */
private fun select(book: BookInfo, nav: Nav) = nav.toChapters(book.code)

/** Asks the system for a file of any kind; [getting] holds true while one is being brought in. */
@Suppress("UNCHECKED_CAST")
private fun pick(launcher: ManagedActivityResultLauncher<*, *>, getting: MutableState<Boolean>) {
    getting.value = true
    (launcher as ManagedActivityResultLauncher<Array<String>, *>).launch(arrayOf("*/*"))
}

/** Asks for the note to be deleted. */
private fun clear(deleting: MutableState<Boolean>) {
    deleting.value = true
}

/** Leaves the screen. */
private fun close(nav: Nav) = nav.back()

/** Shows [plan]. */
private fun close(nav: Nav, plan: Plan) = nav.open(Screen.Plan(plan.id))
