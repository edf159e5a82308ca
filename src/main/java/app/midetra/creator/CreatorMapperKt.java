package app.midetra.creator;

import android.net.Uri;

import app.midetra.userlist.UserContent;
import app.midetra.formatting.CompanionTextFormatterKt;
import app.midetra.domain.model.ConversationMemberInfo;
import app.midetra.domain.model.UserModel;

public final class CreatorMapperKt {

    public static final CreatorItem toCreatorItem(UserModel $this$toCreatorItem) {
        // A missing photo becomes Uri.EMPTY so the content never holds a null image.
        UserContent content = new UserContent($this$toCreatorItem.getUserId(),
                CompanionTextFormatterKt.getDisplayName($this$toCreatorItem),
                CompanionTextFormatterKt.getDisplayNickname($this$toCreatorItem),
                $this$toCreatorItem.getPhotoUri() != null ? $this$toCreatorItem.getPhotoUri() : Uri.EMPTY,
                $this$toCreatorItem.getRole() == ConversationMemberInfo.MemberRole.OWNER);
        return new CreatorItem(content, $this$toCreatorItem.getAllWorldsVisitsCount());
    }
}
