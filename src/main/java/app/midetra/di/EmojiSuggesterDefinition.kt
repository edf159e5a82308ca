package app.midetra.di

import app.midetra.assembly.EmojiSuggester
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Builds an EmojiSuggester from the asset manager; the parameters argument is ignored.
 */
internal object EmojiSuggesterDefinition : Function2<a_2, i.b.c.i.a_2, EmojiSuggester> {
    // Assets come from the Android context held by the scope
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): EmojiSuggester = EmojiSuggester(b_2.b(scope).assets)
}
