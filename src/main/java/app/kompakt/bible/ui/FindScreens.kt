/*
 * Compose screens for finding a place in the bible: books by testament, then chapters and verses,
 * plus a search screen and a list of common topics. The screens read the installed bibles and the
 * reader's settings from BibleApp as state, so they recompose when either changes, and they move
 * on only through Nav callbacks. SearchScreen treats the typed text as its one input: each change
 * restarts a background search and recomputes a parsed reference, the words to highlight and the
 * status line. The topic helpers map between English topic keys and the reader's localized names
 * through COMMON_TOPICS.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.kompakt.bible.BibleApp
import app.kompakt.bible.R
import app.kompakt.bible.compose
import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.Bible.Hit
import app.kompakt.bible.data.Canon
import app.kompakt.bible.data.Canon.Testament
import app.kompakt.bible.data.OnlineBible
import app.kompakt.bible.data.Ref
import app.kompakt.bible.data.Topics
import app.kompakt.bible.data.fold
import app.kompakt.bible.many

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.kompakt.bible.of

// Books — the books of the current bible by testament: pick a book to open its chapters.
@Composable
fun BooksScreen(nav: Nav, testament: Int) {
    // Both flows are collected so that installing a bible or switching translation re-keys the
    // bible lookup below.
    val installed by BibleApp.bibles.installed.collectAsState()
    val values by BibleApp.settings.values.collectAsState()
    // Looked up again when the translation changes, or when one is installed.
    val bible = remember(installed, values.translation) { BibleApp.bible() } ?: run {
        // With no bible, an empty titled page is shown and the composable returns before any tab
        // or list is built.
        Page(of(R.string.find_books), nav) {}; return
    }
    // The starting testament (0 Old, 1 New, 2 Other) becomes the index of its part among those
    // kept below, by counting the parts before it that have books: in a bible with only New and
    // Other books, New is index 0.
    var section by remember { mutableIntStateOf(listOf(Testament.Old, Testament.New).take(testament).count { t -> bible.books.any { it.testament == t } }) }
    // Keyed on the bible, so the split is redone only when another bible is in use. Each part
    // keeps the bible's own book order, and empty parts are dropped so no tab is empty.
    val parts = remember(bible) {
        val old = bible.books.filter { it.testament == Testament.Old }
        val new = bible.books.filter { it.testament == Testament.New }
        val apocrypha = bible.books.filter { it.testament == Testament.Deutero }
        listOf(
            "Old" to old,
            "New" to new,
            "Other" to apocrypha,
        ).filter { it.second.isNotEmpty() }
    }
    Column(Modifier.fillMaxSize()) {
        Header(of(R.string.find_books), onBack = { nav.back() }) {}
        // With three parts the short testament names are used, so the tabs fit.
        val long = parts.size > 2
        // Any part key other than Old or New gets the apocrypha label.
        val tabs = parts.map {
            when (it.first) {
                "Old" -> if (long) of(R.string.find_old_testament_short) else of(R.string.find_old_testament)
                "New" -> if (long) of(R.string.find_new_testament_short) else of(R.string.find_new_testament)
                else -> of(R.string.find_apocrypha)
            }
        }
        // Clamps the remembered tab to a valid index: section 2 with two parts shows part 1.
        // coerceAtLeast(0) matters when parts is empty, because lastIndex is then -1 and
        // coerceIn(0, -1) would throw.
        val shown = section.coerceIn(0, parts.lastIndex.coerceAtLeast(0))
        // Tabs appear only when there is a choice. Picking one writes section, which recomposes
        // with the new part.
        if (parts.size > 1) Tabs(tabs, shown) { section = it }
        // getOrNull leaves an empty list when there are no parts at all.
        val books = parts.getOrNull(shown)?.second ?: emptyList()

        // Books sit two to a row; the anchor is the row of the book being read.
        val at = books.indexOfFirst { it.code == values.book }.takeIf { it >= 0 }?.div(2)
        val anchor = at?.let { "row$it" }
        // The anchor string matches the item keys built below.
        PagedColumn(Modifier.fillMaxWidth().weight(1f), anchor) {
            // chunked(2) makes pairs; only the last chunk can hold a single book.
            books.chunked(2).forEachIndexed { row, pair ->
                item("row$row") {
                    Row(Modifier.fillMaxWidth()) {
                        pair.forEach { b ->
                            ListChoice(
                                b.name,
                                selected = values.book == b.code,
                                modifier = Modifier.weight(1f),
                            ) { nav.toChapters(b.code) }
                        }
                        // A book left alone in its row keeps half the width.
                        if (pair.size == 1) Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

// Chapters, five to a row; the open one is marked and scrolled to.
@Composable
fun ChaptersScreen(nav: Nav, book: String) {
    val values by BibleApp.settings.values.collectAsState()
    // Unlike BooksScreen, this is remembered without keys, so the bible stays fixed for as long as
    // the screen is shown.
    val bible = remember { BibleApp.bible() }
    if (bible == null) { Page(of(R.string.find_chapters), nav) {}; return }
    val info = bible.info(book)
    // When the book is unknown to this bible, the title falls back to the canon's name for the
    // code.
    if (info == null) { Page(Canon.name(book), nav) {}; return }
    // A chapter is marked only when the reader is in this book; 0 means none is marked.
    val open = if (values.book == book) values.chapter else 0
    // Keys the row holding the open chapter: chapter 7 gives (7 - 1) / 5 = 1, so "r1". With
    // nothing open there is no place to scroll to.
    val place = if (open > 0) "r${(open - 1) / 5}" else null
    // The grid gets the chapter count and the open chapter. One callback opens that chapter's
    // verse list and the other opens the chapter itself.
    Page(info.name, nav,
         scrollTo = place,
         content = numberGrid(
             info.chapters,
             of(R.string.find_choose_a_verse),
             { nav.toVerses(book, it) },
             { nav.toChapter(book, it) },
             open,
         ))
}

/**
 * Lists the verse numbers of one chapter; choosing one opens the chapter at that verse.
 */
@Composable
fun VersesScreen(nav: Nav, book: String, chapter: Int) {
    val bible = remember { BibleApp.bible() }
    if (bible == null) { Page(of(R.string.find_verses), nav) {}; return }
    // Uses the highest verse key, not the count of verses, so numbering runs from 1 to that key
    // even if some keys are absent. A missing chapter gives 0.
    val last = remember(book, chapter) {
        bible.chapter(book, chapter)?.verses?.keys?.maxOrNull() ?: 0
    }
    Page("${bible.name(book)} $chapter",
         nav,
         content = numberGrid(last, null, null, { nav.toChapter(book, chapter, it) }, 0))
}

/**
 * One search result: the reference label, followed by " · " and the hit's source when it has one.
 * Below it is the verse text with matching words in bold, then a divider.
 */
@Composable
fun HitRow(name: String, hit: Hit, words: List<String>, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().heightIn(min = 74.dp)
            .clickable(remember { MutableInteractionSource() }, null, role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = true) {}
            .padding(Space.Margin, 12.dp, Space.Margin, 12.dp),
    ) {
        Text(
            hit.ref.label(name) + (hit.from?.let { " · $it" } ?: ""),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        // Words that begin like one of the searched words are set in bold.
        val marked = buildAnnotatedString {
            // done is the index just past the text already appended. Unmatched text is flushed
            // before each bold word and once more at the end.
            var done = 0
            // Tokens are runs of letters, digits and straight or curly apostrophes.
            for (m in Regex("[\\p{L}\\p{N}’']+").findAll(hit.text).toList()) {
                val folded = m.value.fold()
                // Each search word is compared only up to its first space, as a prefix of the
                // folded token. So "love" bolds "loved" and "lovely".
                if (words.any { folded.startsWith(it.substringBefore(' ')) }) {
                    append(hit.text.substring(done, m.range.first))
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(m.value) }
                    // range.last is inclusive, hence the +1.
                    done = m.range.last + 1
                }
            }
            append(hit.text.substring(done))
        }
        Text(
            marked,
            Modifier.padding(top = 2.dp),
            fontSize = 19.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 4,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
    // The divider sits outside the clickable column, so it is not part of the tap target.
    RowDivider()
}

/**
 * Searches words, topics and references as the reader types, and lists a matching reference first
 * and then the verse hits.
 */
@Composable
fun SearchScreen(nav: Nav) {
    // The field starts from query.
    var typed by remember { mutableStateOf(query) }
    val bible = remember { BibleApp.bible() }
    // Holds the hits shown, paired with the total count of matching verses. The total can be
    // larger than the list.
    val results = remember { mutableStateOf<Pair<List<Hit>, Int>?>(null) }
    var hits by results
    // Holds the topics recognized in the text, paired with the passages about them.
    val topics = remember { mutableStateOf<Pair<List<String>, List<Hit>>?>(null) }
    var about by topics
    val busy = remember { mutableStateOf(false) }
    var searching by busy
    val failure = remember { mutableStateOf<String?>(null) }
    var problem by failure

    // The effect is keyed on typed, so each edit cancels the previous run and only the latest text
    // writes results. Old results are cleared first so they never show against new text.
    LaunchedEffect(typed) {
        hits = null; about = null; problem = null
        runSearch(mutableStateOf(typed), bible, results, topics, busy, failure)
    }
    // Books of every installed bible, online ones only when they are the one in use.
    val books = remember {
        // An online bible other than the one in use adds no names.
        BibleApp.bibles.installed.value.mapNotNull { BibleApp.bibles.bible(it) }
            .filter { it !is OnlineBible || it === bible }
            .flatMap { it.books }
    }

    // A reference the canon does not know is matched against the books' own names;
    // it only counts when the current bible has that book and chapter.
    val ref = remember(typed) {
        // The canon parser is tried first; the typed-name pattern is tried only when it returns
        // null. The pattern's groups are the name, the chapter, an optional verse and an optional
        // end verse.
        val found = Canon.parse(typed) ?: OWN_REFERENCE.matchEntire(typed.trim())?.let { m ->
            val name = m.groupValues[1].fold()
            // Single-letter names are rejected.
            if (name.length < 2) return@let null
            // Exact matches on the short or long name win, and prefix matches are used only when
            // there is no exact match. Codes are collected into a set, so the same book found in
            // several bibles counts once.
            val codes = books.filter { it.name.fold() == name || it.longName.fold() == name }
                .map { it.code }.toSet()
                .ifEmpty { books.filter { it.name.fold().startsWith(name) }.map { it.code }.toSet() }
            // More than one candidate book, or none, gives no reference.
            codes.singleOrNull()?.let { code ->
                val verse = m.groupValues[3].toIntOrNull() ?: 0
                Ref(code, m.groupValues[2].toInt(), verse, m.groupValues[4].toIntOrNull() ?: verse)
            }
        }
        // The reference is kept only for text of at least two characters, and only when the
        // current bible has the book and the chapter lies within 1 to its chapter count.
        found?.takeIf { typed.trim().length >= 2 && bible != null
            && bible.info(it.book)?.let { info -> it.chapter in 1..info.chapters } == true }
    }

    // Builds the highlight words: the searchable words with surrounding quotes trimmed, then
    // folded. A stem is added beside its word when it differs and has at least four letters.
    // Duplicates are removed.
    val words = remember(typed) {
        val folded = Topics.wordsToFind(typed).trim('"').fold()
        folded.split(' ').filter { it.isNotBlank() }.flatMap {
            val s = Topics.stem(it); if (s != it && s.length >= 4) listOf(it, s) else listOf(it)
        }.distinct()
    }
    val focus = LocalFocusManager.current
    Column(Modifier.fillMaxSize()) {
        SearchHeader(typed, { typed = it }, of(R.string.find_topic_word_or_verse), { nav.back() }, typed.isEmpty())

        // Prefixes the given text with the passages-about message when topics were found;
        // otherwise it returns the text alone.
        fun aboutThen(about: Pair<List<String>, List<Hit>>?, id: Int, then: String): String =
            about?.let { (topics, passages) ->
                many(id, passages.size, passages.size, topics.joinToString(", "), then)
            } ?: then

        // The topic summary on its own, used when there is no verse count to add.
        val total = about?.let { (topics, passages) ->
            many(R.plurals.find_passages_about, passages.size, passages.size, topics.joinToString(", "))
        }
        // No status line is shown for blank text.
        if (typed.isNotBlank()) {
            val found = hits
            val trouble = problem
            // The branches are checked in order, so a running search hides everything else. For
            // example, 250 matches with 100 listed takes the first-shown branch.
            StatusLine(
                when {
                    searching -> of(R.string.find_searching)
                    trouble != null -> aboutThen(about, R.plurals.find_passages_about_then_problem, trouble)
                    found == null -> total ?: ""
                    // When zero verses match but a reference was parsed, the status stays empty
                    // because the reference row already answers the search.
                    found.second == 0 -> total ?: if (ref == null) of(R.string.find_no_verses_found) else ""
                    found.second > found.first.size -> aboutThen(about, R.plurals.find_passages_about_then_verses,
                        many(R.plurals.find_verses_with_words_first_shown, found.second, found.second, found.first.size))
                    total != null -> aboutThen(about, R.plurals.find_passages_about_then_verses,
                        many(R.plurals.find_verses_with_words, found.second, found.second))
                    else -> many(R.plurals.find_verses_found, found.second, found.second)
                },
                2,
            )
        }
        PagedLazyColumn(
            Modifier.fillMaxWidth().weight(1f),
            topPadding = 104.dp,
        ) {
            // A parsed reference is listed above the verse hits.
            ref?.let { r ->
                item {
                    Text(
                        r.label(bible?.name(r.book) ?: r.book),
                        Modifier.fillMaxWidth()
                            .clickable {
                                // Focus leaves the search field before navigating.
                                focus.clearFocus()
                                nav.toChapter(r.book, r.chapter, r.verse)
                            }
                            .padding(Space.Margin, 12.dp),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
            // The passages about the topics come next, then the verses with the words in bold.
            val passages = about?.second.orEmpty()
            items(passages.size, null, SearchItemGetter(passages, false),
                lowered(-1139542853, SearchItemRow(passages, bible, focus as FocusOwner, nav)))
            val found = hits?.first.orEmpty()
            items(found.size, null, SearchItemGetter(found, false),
                lowered(-1716214277, SearchHitRow(found, bible, words, focus as FocusOwner, nav)))
        }
    }
}

/** Common topics to search by. */
@Composable
fun TopicsScreen(nav: Nav) {
    Page(of(R.string.find_topics), nav) {
        // Each topic navigates by its lowercased English key, whatever language its label is shown
        // in.
        items(COMMON_TOPICS) { (english, id) ->
            ListChoice(of(id)) { nav.toTopic(english.lowercase()) }
        }
    }
}

/** A reference typed with a book name, such as "John 3:16" or "Ps 23". */
val OWN_REFERENCE = Regex("""(.+?)\s*(\d{1,3})(?:\s*[:,.]\s*(\d{1,3})(?:\s*[-–]\s*(\d{1,3}))?)?""")

/** Topics offered by their English name, with the string that translates each. */
val COMMON_TOPICS = listOf(
    "Addiction" to R.string.topic_addiction,
    "Anger" to R.string.topic_anger,
    "Anxiety" to R.string.topic_anxiety,
    "Comfort" to R.string.topic_comfort,
    "Contentment" to R.string.topic_contentment,
    "Courage" to R.string.topic_courage,
    "Death" to R.string.topic_death,
    "Depression" to R.string.topic_depression,
    "Doubt" to R.string.topic_doubt,
    "Encouragement" to R.string.topic_encouragement,
    "Faith" to R.string.topic_faith,
    "Family" to R.string.topic_family,
    "Fear" to R.string.topic_fear,
    "Forgiveness" to R.string.topic_forgiveness,
    "Friendship" to R.string.topic_friendship,
    "Gratitude" to R.string.topic_gratitude,
    "Grief" to R.string.topic_grief,
    "Guidance" to R.string.topic_guidance,
    "Guilt" to R.string.topic_guilt,
    "Healing" to R.string.topic_healing,
    "Hope" to R.string.topic_hope,
    "Jealousy" to R.string.topic_jealousy,
    "Joy" to R.string.topic_joy,
    "Loneliness" to R.string.topic_loneliness,
    "Love" to R.string.topic_love,
    "Marriage" to R.string.topic_marriage,
    "Money" to R.string.topic_money,
    "Parenting" to R.string.topic_parenting,
    "Patience" to R.string.topic_patience,
    "Peace" to R.string.topic_peace,
    "Prayer" to R.string.topic_prayer,
    "Purpose" to R.string.topic_purpose,
    "Rest" to R.string.topic_rest,
    "Shame" to R.string.topic_shame,
    "Sickness" to R.string.topic_sickness,
    "Strength" to R.string.topic_strength,
    "Stress" to R.string.topic_stress,
    "Suffering" to R.string.topic_suffering,
    "Temptation" to R.string.topic_temptation,
    "Trust" to R.string.topic_trust,
    "Wisdom" to R.string.topic_wisdom,
    "Work" to R.string.topic_work,
    "Worry" to R.string.topic_worry,
)

/** The English topic for a name typed in the reader's language, or null. */
fun topicInOwnWords(typed: String): String? {
    // Matching is exact on folded text, and input shorter than two characters gives null.
    val t = typed.fold()
    if (t.length < 2) return null
    // Returns the lowercased English key, the same form that TopicsScreen navigates with.
    return COMMON_TOPICS.firstOrNull { of(it.second).fold() == t }
        ?.first?.lowercase()
}

/** The reader's name for an English topic, or the topic itself when it is not a common one. */
fun topicName(english: String): String =
    COMMON_TOPICS.firstOrNull { it.first.equals(english, ignoreCase = true) }
        ?.let { of(it.second).lowercase() } ?: english

/** The translation being read, or null when it isn't installed. */
private fun BibleApp.Companion.bible(): Bible? = app.kompakt.bible.bible()

/** HitRow as the lowered search rows call it, with their composer; [terms] are the words to set in bold. */
@JvmName("HitRowOn")
fun HitRow(bookLabel: String, hit: Hit, terms: List<Any>, onClick: () -> Unit, composer: Composer, changed: Int) =
    composer.compose { HitRow(bookLabel, hit, terms.map { it.toString() }, onClick) }

/** A lowered row [body] of a lazy list, handed on as the item content the list takes. */
@Suppress("UNCHECKED_CAST")
private fun <T> lowered(key: Int, body: Any): T = composableLambdaInstance(key, true, body) as T

/** The passages about one topic, named by its lowercased English key, in the bible being read. */
@Composable
fun TopicScreen(nav: Nav, topic: String) {
    val bible = remember { BibleApp.bible() }
    val found by produceState<Pair<List<String>, List<Hit>>?>(null, bible, topic) {
        value = bible?.let { findTopicHits(mutableStateOf(topic), it) }
    }
    val focus = LocalFocusManager.current
    Column(Modifier.fillMaxSize()) {
        Header(topicName(topic).replaceFirstChar { it.uppercase() }, onBack = { nav.back() })
        found?.let { (names, passages) ->
            StatusLine(many(R.plurals.find_passages_about, passages.size, passages.size, names.joinToString(", ")))
        }
        PagedLazyColumn(Modifier.fillMaxWidth().weight(1f)) {
            val passages = found?.second.orEmpty()
            items(passages.size, null, SearchItemGetter(passages, false),
                lowered(-1139542853, SearchItemRow(passages, bible, focus as FocusOwner, nav)))
        }
    }
}

/** Up to two common topics side by side, each opening its passages. */
@Composable
fun TopicRow(row: List<Pair<String, Int>>, nav: Nav) {
    Row(Modifier.fillMaxWidth()) {
        row.forEach { (english, id) -> ListChoice(of(id), modifier = Modifier.weight(1f)) { go(english, nav) } }
        if (row.size == 1) Spacer(Modifier.weight(1f))
    }
}

/** Opens the passages about the common topic [term], given by its English name. */
fun go(term: String, nav: Nav) = nav.toTopic(term.lowercase())
