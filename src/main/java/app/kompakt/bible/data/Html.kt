/*
 * Turns the HTML that API.Bible answers with into USFM, element by element, as a rule says: the
 * rule gets each element's name and attributes and says what it becomes, and an element it has no
 * word for passes its content on as it is. Entities are decoded in the text.
 */
package app.kompakt.bible.data

import app.kompakt.bible.SimpleLambdas

object Html {
    /** An element as the rule sees it: its [name] and its [attrs]. */
    class Tag(val name: String, val attrs: Map<String, String>)

    /**
     * What an element becomes: its content between [open] and [close], on lines of its own when it
     * is a [block], left out when [skip]ped, turned by [text] when given, or a USFM [heading] of
     * that marker.
     */
    class Act(
        val open: String = "",
        val close: String = "",
        val block: Boolean = false,
        val skip: Boolean = false,
        val text: ((String) -> String)? = null,
        val heading: String? = null,
    )

    /** The classes API.Bible gives heading elements: USFM's heading markers. */
    val apiHeadings: Set<String> get() = Usfm.headingKinds.keys

    private val TOKEN = Regex("""<!--.*?-->|<(/?)([A-Za-z][A-Za-z0-9]*)((?:[^>"']|"[^"]*"|'[^']*')*?)(/?)>""", RegexOption.DOT_MATCHES_ALL)
    private val ATTR = Regex("""([A-Za-z_:][-A-Za-z0-9_:.]*)\s*=\s*(?:"([^"]*)"|'([^']*)'|([^\s>]+))""")
    private val ENTITY = Regex("""&#(\d+);|&#[xX]([0-9A-Fa-f]+);|&([A-Za-z]+);""")
    private val NAMED = mapOf(
        "amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'", "nbsp" to "\u00a0",
        "copy" to "\u00a9", "reg" to "\u00ae", "trade" to "\u2122", "ndash" to "\u2013", "mdash" to "\u2014",
        "lsquo" to "\u2018", "rsquo" to "\u2019", "ldquo" to "\u201c", "rdquo" to "\u201d", "hellip" to "\u2026",
    )
    private val VOID = setOf("br", "hr", "img", "meta", "link", "input", "wbr")

    /** [s] with its character references turned into the characters; unknown names stay as they are. */
    fun decode(s: String): String = ENTITY.replace(s) { m ->
        when {
            m.groupValues[1].isNotEmpty() -> SimpleLambdas(9)(m) as String
            m.groupValues[2].isNotEmpty() -> m.groupValues[2].toIntOrNull(16)?.let { String(Character.toChars(it)) } ?: m.value
            else -> NAMED[m.groupValues[3]] ?: m.value
        }
    }

    /** An open element: where its content starts in the output, and what it becomes. */
    private class Open(val name: String, val act: Act?, val mark: Int)

    /** [html] as USFM, each element made what [rule] says. */
    fun usfm(html: String, rule: (Tag) -> Act?): String {
        val out = StringBuilder()
        val open = ArrayList<Open>()
        fun close(element: Open) {
            val act = element.act ?: return
            val content = out.substring(element.mark)
            out.setLength(element.mark)
            val line = act.block || act.heading != null
            if (line) out.append('\n')
            if (act.heading != null) out.append('\\').append(act.heading).append(' ')
            out.append(act.open)
            if (!act.skip) out.append(act.text?.invoke(content) ?: content)
            out.append(act.close)
            if (line) out.append('\n')
        }
        var at = 0
        for (m in TOKEN.findAll(html)) {
            out.append(decode(html.substring(at, m.range.first)))
            at = m.range.last + 1
            val name = m.groupValues[2].lowercase()
            if (name.isEmpty()) continue
            if (m.groupValues[1].isNotEmpty()) {
                // A closing tag closes what was opened after it as well; one that closes nothing is dropped.
                val i = open.indexOfLast { it.name == name }
                if (i >= 0) while (open.size > i) close(open.removeAt(open.size - 1))
                continue
            }
            val attrs = ATTR.findAll(m.groupValues[3]).associate { a ->
                a.groupValues[1].lowercase() to decode(a.groupValues[2].ifEmpty { a.groupValues[3].ifEmpty { a.groupValues[4] } })
            }
            val element = Open(name, rule(Tag(name, attrs)), out.length)
            if (m.groupValues[4].isNotEmpty() || name in VOID) close(element) else open += element
        }
        out.append(decode(html.substring(at)))
        while (open.isNotEmpty()) close(open.removeAt(open.size - 1))
        return out.toString()
    }
}
