/*
 * List item that wraps one UserContent; equality and hash code come from the content alone, and
 * every item reports view type -1.
 */
package app.midetra.userlist;

import kotlin.jvm.internal.Intrinsics;

public final  class UserItem extends BaseUserItem {
    private final UserContent content;
    private final int position;

    @Override
    public UserContent getContent() {
        return this.content;
    }

    @Override
    public int getViewType() {
        return this.position;
    }

    public UserItem(UserContent content) {
        Intrinsics.checkNotNullParameter(content, "content");
        this.content = content;
        // position is fixed at -1 and never changed, so getViewType returns -1 for every UserItem;
        // UserListAdapter ignores the view type when it creates holders.
        this.position =  -1;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof UserItem) {
                UserItem other = (UserItem)o;
                if (Intrinsics.areEqual(this.getContent(), other.getContent())) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        UserContent content = this.getContent();
        return content != null ? content.hashCode() : 0;
    }

    public String toString() {
        return "UserItem(content=" + this.getContent() + ")";
    }

}
