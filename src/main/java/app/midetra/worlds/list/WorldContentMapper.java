/*
 * Turns a WorldModel into list item content, finding the owner's nickname and photo by scanning
 * the model's members for the owner id. toBaseContent builds the shared content, and both public
 * mappers wrap it. toTopBuildingItem also adds the owner photo, which it gets from a second scan
 * of the same member list.
 */
package app.midetra.worlds.list;

import app.midetra.discover.topbuilding.TopBuildingWorldItem;
import app.midetra.domain.model.WorldMember;
import app.midetra.domain.model.WorldModel;
import app.midetra.world.item.WorldItemBaseContent;
import app.midetra.worlds.list.item.WorldItem;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class WorldContentMapper {
    private final WorldItemBaseContent toBaseContent(WorldModel model) {
        boolean isPrivate;
        Object next;
        String id = model.getId();
        String uri = model.getThumbnailUri().toString();
        Intrinsics.checkNotNullExpressionValue(uri, "model.thumbnailUri.toString()");
        String title = model.getTitle();
        // Look up the world's owner among its members
        Iterator<WorldMember> iterator = model.getMembers().iterator();
        // The first matching member wins, so duplicate ids resolve to the earliest one. With no
        // match, next ends as null and the nickname falls back to an empty string below.
        while (true) {
            isPrivate = false;
            if (!iterator.hasNext()) {
                next = null;
                break;
            }
            next = iterator.next();
            if (((WorldMember) next).getId() == model.getOwnerId()) {
                break;
            }
        }
        WorldMember worldMember = (WorldMember) next;
        String nickName = worldMember == null ? null : worldMember.getNickName();
        if (nickName == null) {
            nickName = "";
        }
        boolean isCreatedByOwner = model.isCreatedByOwner();
        // Only the PRIVATE privacy type marks the item private; any other value leaves isPrivate
        // false.
        if (model.getPrivacyType() == WorldModel.PrivacyType.PRIVATE) {
            isPrivate = true;
        }
        return new WorldItemBaseContent(id, uri, title, nickName, isCreatedByOwner, isPrivate, model.isBuildingAllowed(), model.getVisitorsCount());
    }

    public final WorldItem toWorldItem(WorldModel model) {
        Intrinsics.checkNotNullParameter(model, "model");
        return new WorldItem(toBaseContent(model));
    }

    public final TopBuildingWorldItem toTopBuildingItem(WorldModel model) {
        Object obj;
        Intrinsics.checkNotNullParameter(model, "model");
        WorldItemBaseContent baseContent = toBaseContent(model);
        // Repeats the owner scan from toBaseContent. A missing owner or a null photo URL yields an
        // empty string rather than null.
        Iterator<WorldMember> it = model.getMembers().iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((WorldMember) obj).getId() == model.getOwnerId()) {
                break;
            }
        }
        WorldMember worldMember = (WorldMember) obj;
        String photoUrl = worldMember == null ? null : worldMember.getPhotoUrl();
        if (photoUrl == null) {
            photoUrl = "";
        }
        return new TopBuildingWorldItem(baseContent, photoUrl);
    }
}
