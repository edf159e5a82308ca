package app.midetra.di

import app.midetra.assembly.EmojiSuggester
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds an EmojiSuggester from the asset manager; the parameters argument is ignored.
 */
internal object EmojiSuggesterDefinition : Function2<Scope, DefinitionParameters, EmojiSuggester> {
    // Assets come from the Android context held by the scope
    override fun invoke(scope: Scope, params: DefinitionParameters): EmojiSuggester = EmojiSuggester(scope.androidContext().assets)
}
