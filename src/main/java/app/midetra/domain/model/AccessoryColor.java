/*
 * AccessoryColor is an immutable pair of an id and red, green and blue int channels, with value
 * equality over all four. It also offers positional accessors for the three channels. The
 * Companion field is a stateless holder instance whose class declares only constructors.
 */
package app.midetra.domain.model;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AccessoryColor extends DomainModel {
    public static final AccessoryColorFactory Companion = new AccessoryColorFactory(null);
    private final String id;
    private final int red;
    private final int green;
    private final int blue;

    static {
        new AccessoryColor("", 0, 0, 0);
    }

    public AccessoryColor(String id, int red, int green, int blue) {
        super();
        this.id = id;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public final int getBlue() {
        return blue;
    }

    public final int getGreen() {
        return green;
    }

    public final String getId() {
        return id;
    }

    public final int getRed() {
        return red;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AccessoryColor) {
                AccessoryColor other = (AccessoryColor) o;
                // No range is enforced on the channels. Any int, including negatives or values
                // above 255, is stored and compared exactly as given.
                if (Objects.equals(id, other.id) && red == other.red && green == other.green && blue == other.blue) {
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
        // Worked example with a null id and red 1, green 2, blue 3: ((0*31+1)*31+2)*31+3 = 1026.
        // Swapping red and green gives a different hash.
        return (((id != null ? id.hashCode() : 0) * 31 + Integer.hashCode(red)) * 31 + Integer.hashCode(green)) * 31
                + Integer.hashCode(blue);
    }

    /**
     * component2 through component4 return red, green and blue. No component1 is declared here, so
     * the id is reached only through getId.
     */
    public final int component2() {
        return red;
    }

    public final int component3() {
        return green;
    }

    public final int component4() {
        return blue;
    }

    @Override
    public String toString() {
        return "AccessoryColor(id=" + id + ", red=" + red + ", green=" + green + ", blue=" + blue + ")";
    }

    public static final class AccessoryColorFactory {
        private AccessoryColorFactory() {}

        public AccessoryColorFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
