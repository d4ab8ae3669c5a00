package app.kompakt.bible.data

/**
 * Red-letter text. New Testament books that carry no Jesus spans get them from a bundled map:
 * one line per chapter naming the verses whose quoted text is His.
 */
object JesusWords {
  /**
   * A marked verse. With [quotes] null, its quoted text is red, or the whole verse if it opens no
   * quote. Otherwise, while the verse opens exactly [count] quotes, only the quotes whose ordinals
   * are in [quotes] are red (0 is a quote carried in from the verse before); else all are.
   */
  class Mark(val count: Int, val quotes: Set<Int>?)

  private val all: Map<String, Map<Int, Mark>> by lazy {
    val text = assets?.invoke("jesus-words.tsv")?.bufferedReader()?.use { it.readText() } ?: return@lazy emptyMap()
    parse(text)
  }

  /** Opens a bundled asset; set at startup. Without it no chapter is marked. */
  var assets: ((String) -> java.io.InputStream?)? = null

  /** The text with its Jesus spans marked. Books that carry marks already keep them; the rest are ours to mark. */
  fun mark(text: BookText): BookText {
    if (Canon.book(text.code)?.testament != Canon.Testament.New) return text
    if (text.chapters.any { c -> c.blocks.any { b -> b is Block.Para && b.spans.any { s -> s is Span.Text && s.jesus } } })
      return text
    val marked = text.chapters.map { c ->
      val marks = all["${text.code} ${c.number}"] ?: return@map c
      // How many quotes each verse opens, counting one still open when the verse starts.
      val opens = HashMap<Int, Int>()
      fun opened(verse: Int) { opens[verse] = (opens[verse] ?: 0) + 1 }
      var opening = false
      var verse = 0
      c.blocks.forEach { b ->
        if (b !is Block.Para) return@forEach
        b.spans.forEach { s ->
          if (s is Span.Verse) { verse = s.number; if (opening) opened(verse) }
          else if (s is Span.Text) s.text.forEach { ch ->
            if (ch == '“' && !opening) { opened(verse); opening = true }
            if (ch == '”') opening = false
          }
        }
      }
      // Replay the text, splitting each text span where red starts or stops.
      var inQuote = false
      var at = 0
      var next = 0
      var current = -1
      val paras = c.blocks.map { b ->
        if (b !is Block.Para) return@map b
        val spans = ArrayList<Span>(b.spans.size)
        for (s in b.spans) {
          when (s) {
            is Span.Verse -> {
              at = s.number
              current = if (inQuote) 0 else -1
              spans.add(s)
              next = if (inQuote) 1 else 0
            }
            is Span.Text -> {
              var jesus = false
              val out = StringBuilder()
              for (ch in s.text) {
                if (ch == '“' && !inQuote) { current = next; inQuote = true; next++ }
                val mark = marks[at]
                val quotes = mark?.quotes
                val red = when {
                  mark == null -> false
                  quotes == null -> inQuote || (opens[at] ?: 0) == 0
                  else -> inQuote && !(opens[at] == mark.count && current !in quotes)
                }
                if (red != jesus) {
                  if (out.isNotEmpty()) { spans.add(s.copy(text = out.toString(), jesus = jesus)); out.clear() }
                  jesus = red
                }
                out.append(ch)
                if (ch == '”') inQuote = false
              }
              if (out.isNotEmpty()) spans.add(s.copy(text = out.toString(), jesus = jesus))
            }
            else -> spans.add(s)
          }
        }
        Block.Para(b.kind, spans)
      }
      Chapter(c.number, paras, c.notes)
    }
    return BookText(text.code, text.name, text.longName, marked)
  }

  /** One line per chapter, its name, a tab, then space-separated verses: a bare verse number, or "verse:quotes/count" with quotes comma-joined. */
  fun parse(text: String): LinkedHashMap<String, Map<Int, Mark>> {
    val out = LinkedHashMap<String, Map<Int, Mark>>()
    for (line in text.lineSequence()) {
      if (line.isEmpty()) continue
      val parts = line.split('\t')
      out[parts[0]] = parts[1].split(' ').associate { token ->
        if (':' !in token) token.toInt() to Mark(0, null)
        else {
          val (verse, rest) = token.split(':')
          val (quotes, count) = rest.split('/')
          verse.toInt() to Mark(count.toInt(), quotes.split(',').map(String::toInt).toSet())
        }
      }
    }
    return out
  }
}
