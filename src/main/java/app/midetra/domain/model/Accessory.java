/*
 * Accessory is an immutable value object that holds an id, an image file and an int default
 * colour. It is compared and hashed on all three fields. Two constructor paths fall back to a
 * colour of 0: the two-argument form, and the mask form when bit 4 is set.
 */
package app.midetra.domain.model;

import java.io.File;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Accessory extends DomainModel {
    private final String id;
    private final File image;
    private final int defaultColor;

    public Accessory(String id, File image, int defaultColor) {
        super();
        this.id = id;
        this.image = image;
        this.defaultColor = defaultColor;
    }

    /** An item with no default colour (0). */
    public Accessory(String id, File image) {
        this(id, image, 0);
    }

    public final int getDefaultColor() {
        return defaultColor;
    }

    public final String getId() {
        return id;
    }

    public final File getImage() {
        return image;
    }

    // Бит 4 в маске означает значение defaultColor по умолчанию (0)
    public Accessory(String id, File image, int defaultColor, int mask, DefaultConstructorMarker marker) {
        // For example, mask 4 with colour 7 stores 0, while mask 0 with colour 7 keeps 7. The
        // marker argument is never read, and no other mask bit is checked.
        this(id, image, (mask & 4) != 0 ? 0 : defaultColor);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Accessory) {
                Accessory other = (Accessory) o;
                if (Objects.equals(id, other.id) && Objects.equals(image, other.image)
                        && defaultColor == other.defaultColor) {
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
        // Fields are folded in declaration order with multiplier 31, and a null id or image adds
        // 0. Objects equal under equals therefore always get equal hashes.
        int result = (id != null ? id.hashCode() : 0) * 31;
        File image = this.image;
        return (result + (image != null ? image.hashCode() : 0)) * 31 + Integer.hashCode(defaultColor);
    }

    @Override
    public String toString() {
        return "Accessory(id=" + id + ", image=" + image + ", defaultColor=" + defaultColor + ")";
    }
}
