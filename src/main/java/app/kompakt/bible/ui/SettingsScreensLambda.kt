/*
 * Supplies the fixed composable bodies for the settings, translations, about and sources screens,
 * as one Function2 class whose integer classId picks which body runs. Compose calls invoke with a
 * ComposerImpl and a changed bitmask, and each branch either skips its group or emits a glyph,
 * icon tile, note, heading or info row. Branches that need localized text read resources
 * and use the Words.English tables when it is null. InfoRow branches take both of their texts from
 * of. The companion holds one ready instance per classId, so callers can share them rather
 * than build new ones.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.ComposerImpl

import app.kompakt.bible.R
import app.kompakt.bible.Words

import app.kompakt.bible.compose
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.kompakt.bible.of
import app.kompakt.bible.resources
import app.kompakt.bible.lookupThrough
import app.kompakt.bible.formatString

/**
 * classId is set at construction and is the only state, so an instance does the same thing on
 * every call and can be reused across compositions. Values 0 through 28 each have their own
 * branch. Any other value, including the 29 used by sparePrivacySourceRow, falls through to the final else.
 */
class SettingsScreensLambda(
    @JvmField val classId: Int,
) : Function2<Any?, Any?, Any> {
    /**
     * p1 must be a ComposerImpl and p2 a Number. Otherwise the casts at the start of every branch
     * throw, and a null argument makes them throw too. The result is always Unit, returned once
     * the when finishes.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        // Each branch skips its content when the composer reports unchanged inputs.
        when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                // Only the low two bits of changed are tested. For changed = 6, 6 and 3 gives 2,
                // so the branch skips when the composer is skipping. For changed = 0 or 1 the
                // masked value is 0 or 1, so the glyph is drawn. Both conditions must hold, which
                // means a skipping composer still runs the body when the bits are not 2.
                if ((changed and 0x3) == 2 && composer.skipping) {
                    // skipToGroupEnd moves the composer past this group's recorded content, so the
                    // earlier output stays in place and the body does not run again.
                    composer.skipToGroupEnd()
                } else {
                    // The first argument here is 26. Branch 18 makes the same
                    // SmallBookGlyph_if577FI call with 30, so the two branches differ only in that
                    // value.
                    composer.compose { SmallBookGlyph(26.dp) }
                }
            }
            1 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The tile's content is the doneIcon instance from
                    // PlanAndSavedPieces. That lambda composes the content, not this class.
                    composer.compose { IconTile(doneIcon as @Composable () -> Unit) }
                }
            }
            2 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.compose { HighlightGlyph(size = 26.dp) }
                }
            }
            3 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Same pattern as branch 1, but the tile wraps highlightIcon instead of doneIcon.
                    composer.compose { IconTile(highlightIcon as @Composable () -> Unit) }
                }
            }
            4 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // An empty parts array means the fallback text is formatted with no arguments.
                    val parts = emptyArray<Any?>()
                    // A null resources selects the Words.English path. When it is set, the
                    // Android Resources getString lookup is used and the Words tables are not read
                    // at all.
                    val resources = app.kompakt.bible.resources
                    val body: String
                    if (resources == null) {
                        val strings = Words.English.strings
                        // m receives the string id together with Words.English.names and
                        // Words.English.strings. Its result is cast to a nullable String, and a
                        // null result becomes an empty string, so format is never handed null.
                        val found = lookupThrough(R.string.settings_side_keys_note, Words.English.names, strings) as String?
                        body = Words.English.format(found ?: "", parts)
                    } else {
                        // getString with no format arguments returns the stored resource text for
                        // this id.
                        body = resources.getString(R.string.settings_side_keys_note)
                    }
                    // The resolved body is the first argument to Note; null and false fill its
                    // next two parameters, followed by the flags 0 and 6.
                    composer.compose { Note(body) }
                }
            }
            // Branches 5, 7 and 9 resolve their text the same way as branch 4, each with its own
            // string id, but end in a Heading instead of a Note.
            5 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val parts = emptyArray<Any?>()
                    val resources = app.kompakt.bible.resources
                    val text: String
                    if (resources == null) {
                        val strings = Words.English.strings
                        val found = lookupThrough(R.string.translations_ready_to_read, Words.English.names, strings) as String?
                        text = Words.English.format(found ?: "", parts)
                    } else {
                        text = resources.getString(R.string.translations_ready_to_read)
                    }
                    // Heading receives only the resolved text, the composer and a 0 flag.
                    composer.compose { Heading(text) }
                }
            }
            6 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Branches 6 and 8 make the identical SpeakerGlyph__orJrPs call with the same
                    // arguments, so both draw the same glyph.
                    composer.compose { SpeakerGlyph(18.dp) }
                }
            }
            7 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val parts = emptyArray<Any?>()
                    val resources = app.kompakt.bible.resources
                    val text: String
                    if (resources == null) {
                        val strings = Words.English.strings
                        val found = lookupThrough(R.string.translations_add_if_you_want, Words.English.names, strings) as String?
                        text = Words.English.format(found ?: "", parts)
                    } else {
                        text = resources.getString(R.string.translations_add_if_you_want)
                    }
                    composer.compose { Heading(text) }
                }
            }
            8 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.compose { SpeakerGlyph(18.dp) }
                }
            }
            9 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val parts = emptyArray<Any?>()
                    val resources = app.kompakt.bible.resources
                    val text: String
                    if (resources == null) {
                        val strings = Words.English.strings
                        val found = lookupThrough(R.string.translations_free_to_download, Words.English.names, strings) as String?
                        text = Words.English.format(found ?: "", parts)
                    } else {
                        text = resources.getString(R.string.translations_free_to_download)
                    }
                    composer.compose { Heading(text) }
                }
            }
            10 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Both texts come from of with string ids rather than from the
                    // resources check used above. Branches 11, 16, 19 to 24, 27 and 28 have the
                    // same shape with different id pairs.
                    InfoRow(
                        of(R.string.translations_offline),
                        of(R.string.translations_offline_all_here),
                        composer,
                        0,
                    )
                }
            }
            11 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Uses the same title id as branch 10 and differs only in the body id.
                    InfoRow(
                        of(R.string.translations_offline),
                        of(R.string.translations_offline_esv),
                        composer,
                        0,
                    )
                }
            }
            12 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // BookTile is passed only a 0 flag and the composer; it takes no text or id
                    // from here.
                    composer.compose { BookTile() }
                }
            }
            13 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val parts = emptyArray<Any?>()
                    val resources = app.kompakt.bible.resources
                    val label: String
                    if (resources == null) {
                        val strings = Words.English.strings
                        val found = lookupThrough(R.string.about_made_by, Words.English.names, strings) as String?
                        label = Words.English.format(found ?: "", parts)
                    } else {
                        label = resources.getString(R.string.about_made_by)
                    }
                    // Only the label goes through the resources check; the second text is a fixed
                    // literal and is the same on both paths. The flag is 48 here, where the
                    // of rows pass 0.
                    InfoRow(label, "Example Studio (Alex Sample)", composer, 48)
                }
            }
            14 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Draws TextGlyph_kHDZbjc with first argument 26 and flag 6.
                    composer.compose { TextGlyph(26.dp) }
                }
            }
            15 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val parts = emptyArray<Any?>()
                    val resources = app.kompakt.bible.resources
                    val label: String
                    if (resources == null) {
                        val strings = Words.English.strings
                        val found = lookupThrough(R.string.about_questions, Words.English.names, strings) as String?
                        label = Words.English.format(found ?: "", parts)
                    } else {
                        label = resources.getString(R.string.about_questions)
                    }
                    // As in branch 13, only the label is looked up and the second text is a fixed
                    // literal passed with flag 48.
                    InfoRow(label, "contact@studio.example", composer, 48)
                }
            }
            16 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // These title and body ids are the same as in the else branch, so classId 16
                    // and any unmatched classId produce the same row.
                    InfoRow(
                        of(R.string.sources_privacy_title),
                        of(R.string.sources_privacy_body),
                        composer,
                        0,
                    )
                }
            }
            17 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Credits takes only a 0 flag and the composer, so all of its content is
                    // decided inside Credits.
                    composer.compose { Credits() }
                }
            }
            18 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Same glyph call as branch 0, with 30 in place of 26.
                    composer.compose { SmallBookGlyph(30.dp) }
                }
            }
            19 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Branches 19 to 24 each pair a sources title id with its matching body id and
                    // pass flag 0.
                    InfoRow(
                        of(R.string.sources_bible_texts_title),
                        of(R.string.sources_bible_texts_body),
                        composer,
                        0,
                    )
                }
            }
            20 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    InfoRow(
                        of(R.string.sources_words_of_jesus_title),
                        of(R.string.sources_words_of_jesus_body),
                        composer,
                        0,
                    )
                }
            }
            21 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    InfoRow(
                        of(R.string.sources_audio_title),
                        of(R.string.sources_audio_body),
                        composer,
                        0,
                    )
                }
            }
            22 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    InfoRow(
                        of(R.string.sources_topics_title),
                        of(R.string.sources_topics_body),
                        composer,
                        0,
                    )
                }
            }
            23 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    InfoRow(
                        of(R.string.sources_devotional_title),
                        of(R.string.sources_devotional_body),
                        composer,
                        0,
                    )
                }
            }
            24 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    InfoRow(
                        of(R.string.sources_online_title),
                        of(R.string.sources_online_body),
                        composer,
                        0,
                    )
                }
            }
            25 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This is the only glyph here drawn through CharsKt rather than ExceptionsKt,
                    // with true as its final argument.
                    composer.compose { DayGlyph(true, 26.dp) }
                }
            }
            26 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Unlike the empty arrays in the other branches, parts holds one fixed
                    // literal. It is handed to both the fallback format call and the m call on the
                    // resources path, so both paths receive it.
                    val parts = arrayOf<Any?>("Scripture quoted by permission. Quotations designated (NET) are from the NET Bible\u00AE copyright \u00A91996, 2019 by Biblical Studies Press, L.L.C. http://netbible.com All rights reserved.")
                    val resources = app.kompakt.bible.resources
                    val netBibleNote: String
                    if (resources == null) {
                        val strings = Words.English.strings
                        // The fallback matches branch 4, except that Words.English.format now gets
                        // the one-element parts array.
                        val found = lookupThrough(R.string.sources_net_bible_if_added, Words.English.names, strings) as String?
                        netBibleNote = Words.English.format(found ?: "", *parts)
                    } else {
                        // Here formatString receives parts, the count 1 matching its single element,
                        // the Resources and the string id, in place of the plain getString used by
                        // the other branches.
                        netBibleNote = formatString(parts, 1, resources, R.string.sources_net_bible_if_added)
                    }
                    // The title is a literal and the resolved note is the body. The flag is 6,
                    // where the of rows pass 0.
                    InfoRow("NET Bible", netBibleNote, composer, 6)
                }
            }
            27 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    InfoRow(
                        of(R.string.sources_fonts_title),
                        of(R.string.sources_fonts_body),
                        composer,
                        0,
                    )
                }
            }
            28 -> {
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Branches 27 and 28 follow the same of pattern with their own title
                    // and body ids.
                    InfoRow(
                        of(R.string.sources_design_title),
                        of(R.string.sources_design_body),
                        composer,
                        0,
                    )
                }
            }
            else -> {
                // Reached for classId 29 from sparePrivacySourceRow, and for any value outside 0 to 29. It
                // emits the same row as branch 16.
                val composer = p1 as ComposerImpl
                val changed = (p2 as Number).toInt()
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    InfoRow(
                        of(R.string.sources_privacy_title),
                        of(R.string.sources_privacy_body),
                        composer,
                        0,
                    )
                }
            }
        }
        // Every branch ends here, so invoke returns Unit whether it skipped or emitted content.
        return Unit
    }

    companion object {
        /**
         * One shared instance exists for each classId from 0 to 29, named after what its branch
         * draws; the argument each one passes is its classId.
         */
        @JvmField val bookGlyph = SettingsScreensLambda(0)
        @JvmField val doneTile = SettingsScreensLambda(1)
        @JvmField val highlightGlyph = SettingsScreensLambda(2)
        @JvmField val highlightTile = SettingsScreensLambda(3)
        @JvmField val sideKeysNote = SettingsScreensLambda(4)
        @JvmField val readyToReadHeading = SettingsScreensLambda(5)
        @JvmField val spareSpeakerGlyph = SettingsScreensLambda(6)
        @JvmField val addIfYouLikeHeading = SettingsScreensLambda(7)
        @JvmField val speakerGlyph = SettingsScreensLambda(8)
        @JvmField val freeToDownloadHeading = SettingsScreensLambda(9)
        @JvmField val offlineAllHereRow = SettingsScreensLambda(10)
        @JvmField val offlineEsvRow = SettingsScreensLambda(11)
        @JvmField val bookTile = SettingsScreensLambda(12)
        @JvmField val madeByRow = SettingsScreensLambda(13)
        @JvmField val textGlyph = SettingsScreensLambda(14)
        @JvmField val questionsRow = SettingsScreensLambda(15)
        @JvmField val privacySourceRow = SettingsScreensLambda(16)
        @JvmField val credits = SettingsScreensLambda(17)
        @JvmField val bigBookGlyph = SettingsScreensLambda(18)
        @JvmField val bibleTextsSourceRow = SettingsScreensLambda(19)
        @JvmField val wordsOfJesusSourceRow = SettingsScreensLambda(20)
        @JvmField val audioSourceRow = SettingsScreensLambda(21)
        @JvmField val topicsSourceRow = SettingsScreensLambda(22)
        @JvmField val devotionalSourceRow = SettingsScreensLambda(23)
        @JvmField val onlineSourceRow = SettingsScreensLambda(24)
        @JvmField val eveningGlyph = SettingsScreensLambda(25)
        @JvmField val netBibleSourceRow = SettingsScreensLambda(26)
        @JvmField val fontsSourceRow = SettingsScreensLambda(27)
        @JvmField val designSourceRow = SettingsScreensLambda(28)
        /**
         * classId 29 has no branch of its own, so this instance renders through the else branch.
         */
        @JvmField val sparePrivacySourceRow = SettingsScreensLambda(29)
    }
}
