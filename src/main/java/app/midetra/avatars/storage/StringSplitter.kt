package app.midetra.avatars.storage

/**
 * Splits a message's text into the words that sticker suggestions are looked up by.
 */
interface StringSplitter {
    fun splitPair(text: String, locale: String): List<String>
}
