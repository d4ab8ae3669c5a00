package app.kompakt.bible
