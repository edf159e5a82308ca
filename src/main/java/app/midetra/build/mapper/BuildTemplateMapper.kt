/*
 * Turns a domain BuildTemplateModel into the list item the template views display. It renames
 * title to name and passes every other field through unchanged.
 */
package app.midetra.build.mapper;

import app.midetra.build.templates.item.BuildTemplateItem;
import app.midetra.domain.model.BuildTemplateModel;

class BuildTemplateMapper {

    fun map(model: BuildTemplateModel): BuildTemplateItem = BuildTemplateItem(
        id = model.id,
        name = model.title,
        thumbnailUri = model.thumbnailUri,
        dataUri = model.dataUri,
        buildingHash = model.buildingHash,
    )
}
