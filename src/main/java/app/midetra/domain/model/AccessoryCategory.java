/*
 * AccessoryCategory is an immutable descriptor made of a category id and three flags: hasColor,
 * removable and onlyColor. It has value equality over all four fields. The onlyColor flag defaults
 * to false in two cases: the three-argument constructor, and the mask constructor with bit 8 set.
 * Every constructor ends in the four-argument one, which is the only place fields are assigned.
 */
package app.midetra.domain.model;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AccessoryCategory extends DomainModel {
    private final String id;
    private final boolean hasColor;
    private final boolean removable;
    private final boolean onlyColor;

    // Бит 8 в маске означает значение onlyColor по умолчанию (false)
    public AccessoryCategory(String id, boolean hasColor, boolean removable, boolean onlyColor, int mask,
            DefaultConstructorMarker marker) {
        // For example, mask 8 with onlyColor true still stores false, while mask 0 keeps true.
        // Other mask bits are ignored here, and so is the marker.
        this(id, hasColor, removable, (mask & 8) != 0 ? false : onlyColor);
    }

    public final boolean getHasColor() {
        return hasColor;
    }

    public final String getId() {
        return id;
    }

    public final boolean getOnlyColor() {
        return onlyColor;
    }

    public final boolean getRemovable() {
        return removable;
    }

    public AccessoryCategory(String id, boolean hasColor, boolean removable, boolean onlyColor) {
        super();
        this.id = id;
        this.hasColor = hasColor;
        this.removable = removable;
        this.onlyColor = onlyColor;
    }

    /** A category that is not colour-only, as the catalog lists most of them. */
    public AccessoryCategory(String id, boolean hasColor, boolean removable) {
        this(id, hasColor, removable, false);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AccessoryCategory) {
                AccessoryCategory other = (AccessoryCategory) o;
                if (Objects.equals(id, other.id) && hasColor == other.hasColor && removable == other.removable
                        && onlyColor == other.onlyColor) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String id = this.id;
        int result = (id != null ? id.hashCode() : 0) * 31;
        int hasColor = this.hasColor ? 1 : 0;
        // Each flag adds 1 when set and 0 when clear. The ternary just yields the flag's own 0 or
        // 1, so the result matches a plain boolean-to-int fold.
        int withHasColor = (result + (hasColor != 0 ? 1 : hasColor)) * 31;
        int removable = this.removable ? 1 : 0;
        int withRemovable = (withHasColor + (removable != 0 ? 1 : removable)) * 31;
        int onlyColor = this.onlyColor ? 1 : 0;
        // Worked example with a null id and all three flags true: ((0*31+1)*31+1)*31+1 = 993. Each
        // flag's weight depends on its position, so flags equal in value still change the hash.
        return withRemovable + (onlyColor == 0 ? onlyColor : 1);
    }

    @Override
    public String toString() {
        return "AccessoryCategory(id=" + id + ", hasColor=" + hasColor + ", removable=" + removable + ", onlyColor="
                + onlyColor + ")";
    }
}
