/*
 * Converts a UserModel into a CreatorItem. It builds a UserContent from the id, the formatted
 * display name and nickname, the photo and an owner flag, and carries over the all-worlds visits
 * count.
 */
package app.midetra.creator;

import android.net.Uri;

import app.midetra.userlist.UserContent;
import app.midetra.formatting.CompanionTextFormatterKt;
import app.midetra.domain.model.ConversationMemberInfo;
import app.midetra.domain.model.UserModel;

public final class CreatorMapperKt {

    public static final CreatorItem toCreatorItem(UserModel user) {
        // A null photo becomes Uri.EMPTY, so UserContent never gets a null image. The last
        // argument is true only when the role is OWNER.
        UserContent content = new UserContent(user.getUserId(),
                CompanionTextFormatterKt.getDisplayName(user),
                CompanionTextFormatterKt.getDisplayNickname(user),
                user.getPhotoUri() != null ? user.getPhotoUri() : Uri.EMPTY,
                user.getRole() == ConversationMemberInfo.MemberRole.OWNER);
        return new CreatorItem(content, user.getAllWorldsVisitsCount());
    }
}
