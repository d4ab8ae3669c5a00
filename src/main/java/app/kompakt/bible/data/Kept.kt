package app.kompakt.bible.data

import app.kompakt.bible.R
import app.kompakt.bible.Words
import kotlinx.serialization.Serializable
import app.kompakt.bible.resources

/** How much of the Bible is kept on the device, with its label. */
@Serializable enum class Kept(@param:androidx.annotation.StringRes val labelId: Int) {
  None(0),
  NewTestament(R.string.online_kept_new_testament),
  Whole(R.string.online_kept_whole_bible),
  ;
  val label get() = if (labelId == 0) "" else resources?.getString(labelId)
    ?: Words.English.format(Words.English.names[labelId]?.let { Words.English.strings[it] } ?: "")
}
