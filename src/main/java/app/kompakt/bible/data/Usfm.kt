/*
 * Converts USFM source text into a BookText whose chapters hold heading and paragraph blocks plus
 * footnotes. parse reads the text once and cuts it into chunks at every backslash marker and every
 * newline. Each chunk goes through addText, which sends it to the open footnote, skipped line,
 * heading or paragraph, depending on the current state. Markers switch that state: \c and \v set
 * pending flags so the next chunk's leading digits become the chapter or verse number, and
 * paragraph and heading markers first close the open block. The nested helpers share parse's local
 * variables, so each one depends on what the others left behind.
 */
package app.kompakt.bible.data

/** USFM -> [BookText]. No file I/O. */
object Usfm {

    /**
     * A marker found here starts a new paragraph of that kind, but only once chapter > 0; lookups
     * use the name with any leading '+' removed. Blank paragraphs ("b", "ib") are kept even when
     * they have no spans.
     */
    val paraKinds = mapOf(
        "p" to ParaKind.Prose, "pmo" to ParaKind.Prose, "pm" to ParaKind.Prose,
        "pmc" to ParaKind.Prose, "po" to ParaKind.Prose,
        "m" to ParaKind.Flush, "nb" to ParaKind.Flush,
        "mi" to ParaKind.Indent, "cls" to ParaKind.Flush,
        "pi" to ParaKind.Indent, "pi1" to ParaKind.Indent, "pi2" to ParaKind.Indent,
        "pi3" to ParaKind.Indent, "ph" to ParaKind.Indent,
        "q" to ParaKind.Poetry1, "q1" to ParaKind.Poetry1, "q2" to ParaKind.Poetry2,
        "q3" to ParaKind.Poetry3, "q4" to ParaKind.Poetry3,
        "qm" to ParaKind.Poetry1, "qm1" to ParaKind.Poetry1, "qm2" to ParaKind.Poetry2,
        "qc" to ParaKind.Center, "qr" to ParaKind.Right,
        "li" to ParaKind.List1, "li1" to ParaKind.List1,
        "li2" to ParaKind.List2, "li3" to ParaKind.List2, "li4" to ParaKind.List2,
        "pc" to ParaKind.Center, "pr" to ParaKind.Right, "pmr" to ParaKind.Right,
        "b" to ParaKind.Blank, "ib" to ParaKind.Blank)

    /**
     * A heading gathers text until the next newline, verse, paragraph or heading marker. It is
     * stored only if non-empty and inside a chapter.
     */
    val headingKinds = mapOf(
        "s" to HeadingKind.Section, "s1" to HeadingKind.Section,
        "s2" to HeadingKind.Section, "s3" to HeadingKind.Section,
        "s4" to HeadingKind.Section,
        "sr" to HeadingKind.Parallel, "r" to HeadingKind.Parallel,
        "mr" to HeadingKind.Parallel,
        "ms" to HeadingKind.Major, "ms1" to HeadingKind.Major,
        "ms2" to HeadingKind.Major, "ms3" to HeadingKind.Major,
        "d" to HeadingKind.Title,
        "sp" to HeadingKind.Speaker, "qa" to HeadingKind.Speaker,
        "cd" to HeadingKind.Title)

    // Markers whose line text is kept out of the chapter text (identification,
    // titles, running headers, introductions).
    val skipLines = setOf(
        "id", "ide", "rem", "sts", "usfm", "toc3",
        "mt", "mt1", "mt2", "mt3", "mt4", "mte", "mte1", "mte2", "imt", "imt1", "imt2",
        "is", "is1", "is2", "ip", "ipi", "im", "imi", "ipq", "imq", "ipr",
        "iq", "iq1", "iq2", "ili", "ili1", "ili2", "iot",
        "io", "io1", "io2", "io3", "ior", "iex", "imte", "ie", "cl",
        "cp", "ca", "periph", "toc1", "toc2", "h", "restore")

    /**
     * Skips leading whitespace and reads ASCII digits. Returns the value and the index just past
     * the digits, counted from the start of the receiver, so " 12 In" gives (12, 3). Returns null
     * when no digit follows or the digits overflow Int.
     */
    fun String.digits(): Pair<Int, Int>? {
        var i = 0
        while (i < length && this[i].isWhitespace()) i++
        var j = i
        while (j < length && this[j] in '0'..'9') j++
        if (j == i) return null
        return substring(i, j).toIntOrNull()?.let { it to j }
    }

    /**
     * fallbackCode stays the book code unless an \id line gives at least three characters.
     */
    fun parse(text: String, fallbackCode: String): BookText {
        var code = fallbackCode
        var hTitle = ""
        var toc1Title = ""
        var toc2Title = ""
        val chapters = mutableListOf<Chapter>()

        // chapter 0 means no \c has been read yet, and body text is dropped there. blocks
        // collects the headings and paragraphs of the current chapter.
        var chapter = 0
        var blocks = mutableListOf<Block>()
        var footnotes = mutableListOf<Footnote>()
        var verse = 0

        // A null spans means no paragraph is open.
        var spans: MutableList<Span>? = null
        var paraKind = ParaKind.Prose
        var heading: Pair<HeadingKind, StringBuilder>? = null
        var skipName: String? = null
        val skipBuf = StringBuilder()
        var footnote: StringBuilder? = null
        var footnoteBody = false
        var footnoteXref = false
        var wj = false
        var nd = false      // \nd name of deity / divine title
        var add = false     // \add translator-supplied word
        var qs = false      // \qs text inside a selah-style reading mark
        val buf = StringBuilder()
        // bufStyle records the style bits of the text waiting in buf. A style change flushes buf
        // first, so each Span.Text carries a single style.
        var bufStyle = 0

        // Bits: wj=1, add=2, nd=4, qs=8. With wj and nd both on, the value is 5.
        fun style() = (if (wj) 1 else 0) or (if (add) 2 else 0) or
            (if (nd) 4 else 0) or (if (qs) 8 else 0)

        // When no paragraph is open, the buffered text is cleared without being stored.
        fun flush() {
            if (buf.isEmpty()) return
            spans?.add(Span.Text(
                buf.toString(),
                (bufStyle and 1) != 0, (bufStyle and 2) != 0, (bufStyle and 4) != 0, (bufStyle and 8) != 0))
            buf.setLength(0)
        }

        fun endHeading() {
            heading?.let { (kind, buf) ->
                val label = collapse(buf.toString()).trim()
                // Labels read before the first \c are dropped.
                if (label.isNotEmpty() && chapter > 0) blocks.add(Block.Heading(label, kind))
            }
            heading = null
        }

        // Closes the open paragraph, if any. Its text is trimmed at both ends and passed through
        // collapse, and the result is added to the current chapter's blocks.
        fun endPara() {
            flush()
            spans?.let { list ->
                // Trim whitespace at the paragraph's ends and drop text spans
                // that are left empty.
                while (true) {
                    // The leading pass drops whitespace-only text spans ahead of the first real
                    // text. Verse and note spans before them stay: [Verse, " ", "In "] becomes
                    // [Verse, "In "].
                    val i = list.indexOfFirst { it is Span.Text }
                    if (i < 0) break
                    val t = list[i] as Span.Text
                    val lead = t.text.trimStart()
                    if (lead.isEmpty() && list.subList(0, i).all { it !is Span.Text }) { list.removeAt(i); continue }
                    if (lead != t.text) list[i] = t.copy(text = lead)
                    break
                }
                while (true) {
                    // The trailing pass removes whitespace-only text spans from the end whatever
                    // comes before them, then trims the last remaining text. So "In " becomes
                    // "In".
                    val i = list.indexOfLast { it is Span.Text }
                    if (i < 0) break
                    val t = list[i] as Span.Text
                    val trail = t.text.trimEnd()
                    if (trail.isEmpty()) { list.removeAt(i); continue }
                    if (trail != t.text) list[i] = t.copy(text = trail)
                    break
                }
                for (k in list.indices) {
                    val t = list[k]
                    if (t is Span.Text) list[k] = t.copy(text = collapse(t.text))
                }
                // An empty paragraph is kept only when it is a Blank.
                if (list.isNotEmpty() || paraKind == ParaKind.Blank) {
                    blocks.add(Block.Para(paraKind, list.toList()))
                }
            }
            spans = null
        }

        // \c calls this before its number is read, so this closes the previous chapter. verse is
        // reset to 0, so footnotes before the first \v get verse 0.
        fun endChapter() {
            endPara()
            endHeading()
            if (chapter > 0) chapters.add(Chapter(chapter, blocks.toList(), footnotes.toList()))
            blocks = mutableListOf()
            footnotes = mutableListOf()
            verse = 0
        }

        // Only \h, \toc1, \toc2 and \id content is used; other skipped lines are thrown away. For
        // \id "gen English", the code becomes "GEN".
        fun endSkip() {
            val line = collapse(skipBuf.toString()).trim()
            when (skipName) {
                "h" -> hTitle = line
                "toc1" -> toc1Title = line
                "toc2" -> toc2Title = line
                "id" -> if (line.length >= 3) code = line.substring(0, 3).uppercase()
            }
            skipName = null
            skipBuf.setLength(0)
        }

        // The order of the branches matters. Cross-reference text is dropped even inside a
        // footnote, and footnote text takes priority over skip, heading and paragraph buffers.
        fun addText(chunk: String) {
            if (chunk.isEmpty()) return
            // Drop word attributes after '|' and pilcrow marks.
            val clean = chunk
                .substringBefore('|')
                .replace("¶ ", "").replace("¶", "")
            when {
                // Cross-reference and extended note text is dropped.
                footnoteXref -> {}
                // Footnote text is kept, except the caller and the \fr / \xo reference.
                footnote != null -> if (!footnoteBody) footnote!!.append(clean)
                // Skipped lines are buffered for the titles and the book code.
                skipName != null -> skipBuf.append(clean)
                heading != null -> heading!!.second.append(clean)
                // Text before the first \c (title introductions) is ignored.
                chapter == 0 -> {}
                else -> {
                    // Text with no open paragraph silently opens a Prose paragraph.
                    val list = spans ?: mutableListOf<Span>().also {
                        spans = it
                        paraKind = ParaKind.Prose
                    }
                    // When the style changes, the pending text is flushed under its old style
                    // before the new style is set.
                    val st = style()
                    if (st != bufStyle) {
                        flush()
                        bufStyle = st
                    }
                    // Leading whitespace is dropped where the text already ends
                    // in a space or starts after a verse number or at the
                    // paragraph start.
                    val norm =
                        if ((buf.isNotEmpty() && buf[buf.length - 1] == ' ') ||
                            (buf.isEmpty() && list.lastOrNull().let { it == null || it is Span.Verse || (it is Span.Text && it.text.endsWith(' ')) })
                        ) clean.trimStart(' ', '\n', '\t') else clean
                    // A whitespace-only chunk can trim to nothing. The " " added for a newline
                    // after text ending in a space therefore adds nothing.
                    if (norm.isNotEmpty()) buf.append(norm)
                }
            }
        }

        // The loop runs while i <= n, so the final chunk, from the last marker or newline to the
        // end, is processed once with i == n before the break.
        var i = 0
        val n = text.length
        var chunkStart = 0
        // Set after \c or \v: the next chunk begins with the number.
        var pendingChap = 0
        var pendingVerse = 0
        while (i <= n) {
            // Advance to the next backslash or newline.
            while (i < n && text[i] != '\\' && text[i] != '\n') {
                i++
            }
            // A marker name is an optional '+', then lowercase letters, then digits. In "\\*" or
            // "\\ " nothing matches, so the backslash stays in the chunk and scanning goes on.
            if (i < n && text[i] == '\\') {
                // A backslash that is not followed by a marker name stays in
                // the text.
                var lb = i + 1
                if (lb < n && text[lb] == '+') lb++
                var le = lb
                while (le < n && text[le] in 'a'..'z') le++
                while (le < n && text[le] in '0'..'9') le++
                if (le == lb) {
                    // no marker follows: inline text, scan for the next one
                    i++
                    continue
                }
            }
            // i is at a backslash, a newline, or end
            val chunk = text.substring(chunkStart, i)
            // handle pending value tokens at start of chunk
            run {
                var s = chunk
                // After "\c 3 ", the chunk "3 " sets chapter to 3 and leaves " ". Without digits,
                // chapter is unchanged, but the flag is still cleared.
                if (pendingChap != 0) {
                    val d = s.digits()
                    if (d != null) { chapter = d.first; s = s.substring(d.second) }
                    pendingChap = 0
                }
                // Trace of "16-18a text": digits gives (16, 2). s[2] is '-', and "18a text" gives
                // (18, 2), so p becomes 5. The 'a' and the space are skipped, p reaches 7, the
                // label is "16-18" and "text" remains.
                if (pendingVerse != 0) {
                    val dv = s.digits()
                    if (dv != null) {
                        val start = dv.first
                        verse = start
                        var p = dv.second
                        var label = start.toString()
                        // Skip verse letters immediately after start (e.g. "48b")
                        while (p < s.length && s[p] in 'a'..'z') p++
                        // Check for "-end" or "–end" range
                        if (p < s.length && (s[p] == '-' || s[p] == '–')) {
                            val end = s.substring(p + 1).digits()
                            // If no number follows the dash, the label stays the start number
                            // alone.
                            if (end != null) {
                                label = "$start-${end.first}"
                                p += end.second + 1
                            }
                            // Skip trailing verse letters of the end (e.g. "9b")
                            while (p < s.length && s[p] in 'a'..'z') p++
                        }
                        // Skip one separating space
                        if (p < s.length && s[p] == ' ') p++
                        val list = spans ?: mutableListOf<Span>().also {
                            spans = it
                            paraKind = ParaKind.Prose
                        }
                        // Pending text is flushed first so it comes before the verse span.
                        flush()
                        list.add(Span.Verse(label, start))
                        s = s.substring(p)
                    }
                    pendingVerse = 0
                }
                addText(s)
            }
            if (i >= n) break
            // A newline closes skipped lines and headings, then adds a single space of body text.
            if (text[i] == '\n') {
                i++
                chunkStart = i
                // Skipped lines and headings end at the line break.
                if (skipName != null) endSkip()
                if (heading != null) endHeading()
                // The line break counts as a space.
                addText(" ")
                continue
            }
            // marker
            i++
            val st = i
            // The check at the backslash ensures at least one name character follows, so text[i]
            // is in range here.
            if (text[i] == '+') i++   // \+w nested character styling
            while (i < n && (text[i] in 'a'..'z' || text[i] in '0'..'9')) i++
            var marker = text.substring(st, i)
            // A trailing '*' marks a closing marker such as \wj*. The flags below are cleared on
            // closing and set on opening.
            val closing = i < n && text[i] == '*'
            // Consume the closing '*' or the space or tab that ends the marker.
            if (closing || (i < n && (text[i] == ' ' || text[i] == '\t'))) i++
            marker = marker.removePrefix("+")

            // \c and \v set chunkStart themselves and skip the shared assignment at the end of the
            // loop.
            when (marker) {
                "c" -> { endChapter(); chunkStart = i; pendingChap = 1; continue }
                "v" -> { endHeading(); chunkStart = i; pendingVerse = 1; continue }
                "f", "fe" -> {
                    // On close, the collected text loses any leading '+' or '-' caller and becomes
                    // a Footnote. A Span.Note holding its index in the chapter's list goes into
                    // the paragraph, opening a Prose paragraph if needed.
                    if (closing) {
                        footnote?.let { note ->
                            val mark = collapse(note.toString()).trim()
                                .removePrefix("+").removePrefix("-").trim()
                            if (mark.isNotEmpty() && chapter > 0) {
                                footnotes.add(Footnote(mark, verse))
                                val list = spans ?: mutableListOf<Span>().also {
                                    spans = it
                                    paraKind = ParaKind.Prose
                                }
                                flush()
                                list.add(Span.Note(footnotes.size - 1))
                            }
                        }
                        footnote = null
                        footnoteBody = false
                    } else {
                        // footnoteBody starts true, so the caller text right after \f is not
                        // collected. The next inner marker such as \ft clears it.
                        footnote = StringBuilder(); footnoteBody = true
                    }
                }
                "x", "ef", "ex" -> { footnoteXref = !closing }
                else -> when {
                    // Inside a footnote, markers only switch collection: \fr and \xo reference
                    // text is skipped, and any other marker resumes collecting. Style markers
                    // there do not change the body style.
                    footnote != null -> when (marker) {
                        "fr", "xo" -> { footnoteBody = !closing }
                        else -> { footnoteBody = false }
                    }
                    marker == "wj" -> { wj = !closing }
                    marker == "add" -> { add = !closing }
                    marker == "nd" -> { nd = !closing }
                    marker == "qs" -> { qs = !closing }
                    // Closing markers not handled above are ignored.
                    closing -> {}
                    paraKinds.containsKey(marker) -> {
                        // A paragraph marker on a skipped line ends the skip and closes the open
                        // paragraph and heading. A new paragraph opens only inside a chapter.
                        if (skipName != null) endSkip()
                        endPara(); endHeading()
                        if (chapter > 0) {
                            spans = mutableListOf()
                            paraKind = paraKinds.getValue(marker)
                        }
                    }
                    headingKinds.containsKey(marker) -> {
                        if (skipName != null) endSkip()
                        endPara(); endHeading()
                        heading = headingKinds.getValue(marker) to StringBuilder()
                    }
                    // Markers starting with "i" and at most four characters long count as
                    // introduction only before the first \c. \id, \toc* and \mt* are always
                    // skipped.
                    marker in skipLines || marker.startsWith("toc") ||
                        marker.startsWith("mt") ||
                        (marker.startsWith("i") && marker.length <= 4 && chapter == 0) -> {
                        if (skipName != null) endSkip()
                        endHeading()
                        skipName = marker
                    }
                    else -> {}
                }
            }
            chunkStart = i
        }
        // End of input: close any skip line and then the last chapter.
        if (skipName != null) endSkip()
        endChapter()
        // The display name falls back from \h to \toc2 to \toc1 to Canon.name(code). The long
        // title uses \toc1 when present, otherwise that name.
        val fallback = hTitle.ifEmpty { toc2Title }.ifEmpty { toc1Title }.ifEmpty { Canon.name(code) }
        return BookText(code, fallback, toc1Title.ifEmpty { fallback }, chapters)
    }
}
