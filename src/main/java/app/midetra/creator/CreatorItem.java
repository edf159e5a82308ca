/*
 * Represents one creator row as a UserContent plus a visits count, with the view type fixed at -1
 * on construction. Equality, hashing and toString use only the content and the count. viewType is
 * left out of them, but it holds the same value in every instance.
 */
package app.midetra.creator;

import app.midetra.userlist.BaseUserItem;
import app.midetra.userlist.UserContent;

import kotlin.jvm.internal.Intrinsics;

public final class CreatorItem extends BaseUserItem {

    private final UserContent content;
    private final int visitsCount;
    private final int viewType;

    public CreatorItem(UserContent content, int visitsCount) {
        this.content = content;
        this.visitsCount = visitsCount;
        viewType = -1;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public UserContent getContent() {
        return content;
    }

    public int getVisitsCount() {
        return visitsCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CreatorItem) {
                CreatorItem other = (CreatorItem) o;
                // Content is compared null-safely and the visits count by value, and both must
                // match.
                if (Intrinsics.areEqual(getContent(), other.getContent()) && visitsCount == other.visitsCount) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        UserContent userContent = getContent();
        // A null content counts as 0. For example, null content with visitsCount 7 hashes to
        // 0*31+7 = 7.
        return (userContent != null ? userContent.hashCode() : 0) * 31 + Integer.hashCode(visitsCount);
    }

    @Override
    public String toString() {
        // The count is labelled allWorldsVisitsCount, which names the UserModel value the mapper
        // copies in.
        return "CreatorItem(content=" + getContent() + ", allWorldsVisitsCount=" + visitsCount + ")";
    }
}
