/*
 * Converts a domain UserModel into the UserItem shown in user lists.
 */
package app.midetra.userlist;

import android.net.Uri;

import app.midetra.domain.model.ConversationMemberInfo;
import app.midetra.domain.model.UserModel;
import app.midetra.formatting.CompanionTextFormatterKt;

import kotlin.jvm.internal.Intrinsics;

public final class UserItemFactory {
    public static final UserItem toUserItem(UserModel user) {
        Intrinsics.checkNotNullParameter(user, "$this$toUserItem");
        long userId = user.getUserId();
        // Name and nickname come from CompanionTextFormatterKt rather than straight from the
        // model.
        String name = CompanionTextFormatterKt.getDisplayName(user);
        String nickname = CompanionTextFormatterKt.getDisplayNickname(user);
        Uri photoUri = user.getPhotoUri();
        // UserContent rejects a null image URI, so a user without a photo gets Uri.EMPTY.
        Uri imageUri = photoUri == null ? Uri.EMPTY : photoUri;
        Intrinsics.checkNotNullExpressionValue(imageUri, "photoUri ?: Uri.EMPTY");
        // Only the OWNER member role sets the owner flag; any other role, or a null role, leaves
        // it false.
        boolean isOwner = user.getRole() == ConversationMemberInfo.MemberRole.OWNER;
        return new UserItem(
                new UserContent(
                        userId,
                        name,
                        nickname,
                        imageUri,
                        isOwner
                )
        );
    }

}
