package app.kompakt.bible.ui

/** The panel open on the Listen screen: the audio output or the sleep timer. */
enum class Panel { Audio, Sleep }
