/*
 * Abstract base for diffable list items that expose a WorldItemBaseContent through getContent.
 */
package app.midetra.listadapters;

import app.midetra.world.item.WorldItemBaseContent;

import io.magic.views.recycler.DiffableItem;

abstract public class TopBuildingBaseItem extends DiffableItem {

    abstract public WorldItemBaseContent getContent();
}
