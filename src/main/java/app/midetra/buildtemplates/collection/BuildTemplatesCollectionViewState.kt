/*
 * Screen state for the template collection: a paging stream of items, empty by default, plus a
 * loading flag.
 */
package app.midetra.buildtemplates.collection;

import androidx.paging.PagingData;

import app.midetra.build.templates.item.BuildTemplateItem;

data class BuildTemplatesCollectionViewState(
    val templates: PagingData<BuildTemplateItem> = PagingData.empty(),
    val isLoading: Boolean = false,
)
