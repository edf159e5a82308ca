/*
 * Suggests emojis for the end of a typed text, using per-language word-to-emoji maps read from
 * JSON assets. splitPair splits the text into words and loads the language's map through a
 * two-entry LRU cache. It then looks up phrases made of the last one, two and three words,
 * stopping at the first that maps to emojis or is itself a single emoji. If nothing is found, it
 * retries once with the device language.
 */
package app.midetra.assembly

import android.content.res.AssetManager
import android.util.Log
import android.util.LruCache
import app.midetra.avatars.storage.StringSplitter
import app.reporting.CrashReporter
import io.magic.common.JsonProvider
import io.magic.common.util.EmojiUtils
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import java.io.FileNotFoundException
import java.nio.charset.Charset
import java.util.Locale

class EmojiSuggester(assetManager: AssetManager)
    : StringSplitter {

    companion object {
        private val sentenceEnders = arrayOf('.', '!', '?')
    }

    /**
     * Holds at most two language maps. create runs on a cache miss, and LruCache stores no null
     * result, so a missing asset (which is reported) or an unparsable one is tried again on the
     * next lookup.
     */
    private class EmojiMappingCache(
        private val assetManager: AssetManager
    ) : LruCache<String, Map<String, String>>(2) {

        private fun normalizeLanguage(language: String): String {
            return when(language) {
                "pt" -> "pt-br"
                "zh" -> "zh-hans"
                else -> language
            }
        }

        override fun create(key: String?): Map<String, String>? {
            requireNotNull(key)
            val content = try {
                val name = "emoji-mapping/words_emojis_${normalizeLanguage(key)}.json"
                assetManager.open(name, AssetManager.ACCESS_BUFFER).use { it.readBytes() }
                    .toString(charset = Charset.forName("UTF-8"))
            } catch (ex: FileNotFoundException) {
                CrashReporter.instance.report(ex, "locale: $key")
                return null
            }

            try {
                return JsonProvider.json.decodeFromString(MapSerializer(
                    String.serializer(), String.serializer()), content)
            } catch (e: Exception) {
                Log.e("happy", "safe call caught exception")
                e.printStackTrace()
                return null
            }
        }
    }

    private val cache = EmojiMappingCache(assetManager)

    /**
     * Joins the last count words in their original order by prepending each one: [I, love, pizza]
     * with count 2 gives "love pizza", and a count above the list size uses every word.
     */
    private fun joinWords(words: List<String>, count: Int): String {
        val string = StringBuilder()
        for (index in 0 until count.coerceAtMost(words.size)) {
            string.insert(0, words[words.size - 1 - index] + " ")
        }

        return string.toString().trim()
    }

    private fun splitWords(text: String): List<String> {
        val strings = text.split("\\s".toRegex())
        // Drops every token that contains '.', '!' or '?' anywhere, not only at its end. Tokens
        // holding emoji are then split so that each emoji becomes its own word.
        val words = strings.filterNot { word -> sentenceEnders.any { word.contains(it, ignoreCase = true) } }.map {
            if (EmojiUtils.containsEmoji(it)) {
                val result = StringBuilder()
                val codes = it.reversed().toString().codePoints().toArray()

                val emojis = EmojiUtils.extractEmojiList(it).fold("") { acc, s -> "$acc$s" }.codePoints().toArray()
                var emojiIndex = 0;
                // Code points that don't match the next expected emoji are copied as they are.
                // Each matched emoji is surrounded by spaces so the whitespace split below
                // separates it. Emoji parts and gender signs are consumed without being written.
                for (index in codes.indices.reversed()) {
                    if (emojiIndex >= emojis.size || codes[index] != emojis[emojiIndex]) {
                        result.appendCodePoint(codes[index])
                        continue
                    }

                    if(!EmojiUtils.isEmojiPart(emojis[emojiIndex]) && !EmojiUtils.isGenderSign(emojis[emojiIndex]))
                        result.append(" ${Character.toChars(emojis[emojiIndex]).concatToString()} ")
                    emojiIndex++
                }


                result.toString().trim().split("\\s".toRegex())
            } else listOf(it)
        }.toMutableList()

        return words.flatten()
    }

    private val defaultLanguage: String
        get() = Locale.getDefault().language

    override fun splitPair(text: String, locale: String): List<String> {
        val words = splitWords(text).toList()

        // Only the first two letters, lowercased, select the map, so "en-US" and "EN" both use the
        // en map. An empty locale means the device language.
        val currentLanguage = locale.ifEmpty { defaultLanguage }.take(2).lowercase()
        var suggestions = emptyList<String>()
        val cache = cache[currentLanguage]

        var index = 1
        while (index <= 3.coerceAtMost(words.size) && suggestions.isEmpty()) {
            val phrase = joinWords(words, index)

            // A null map and a missing phrase both give an empty list, since the default empty
            // string holds no emoji.
            suggestions = cache?.getOrDefault(phrase.lowercase(Locale.getDefault()), "")
                ?.let { EmojiUtils.extractEmojiList(it) } ?: emptyList()

            if (suggestions.isNotEmpty())
                break

            if (EmojiUtils.isSingleEmoji(phrase)) {
                suggestions = listOf(phrase)
                break
            }

            index++
        }

        // Falls back once to the device language, compared by its two-letter prefix
        return if (suggestions.isEmpty() && !currentLanguage.contains(defaultLanguage.take(2).lowercase()))
            splitPair(text, defaultLanguage)
        else suggestions
    }
}
