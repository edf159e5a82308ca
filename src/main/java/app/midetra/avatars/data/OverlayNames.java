/*
 * Picks overlay entries out of lists of overlay paths by the substring Eyeliner_ or Shadows_, or
 * by lacking both. It returns the first hit with every avatars/overlays/ segment removed, or null
 * when nothing matches. pcadSurfaceNames turns a glued overlay string into a pair of .bin names,
 * with the _U name first and the _D name second. The class also holds the two shared filename
 * filters, which its static initializer sets once.
 */
package app.midetra.avatars.data;

import java.io.FilenameFilter;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class OverlayNames {
    public static final OverlayNames instance = new OverlayNames();
    private static final FilenameFilter eyelinerFilter;
    private static final FilenameFilter shadowsFilter;

    private OverlayNames() { /* singleton */ }

    /**
     * Uses contains rather than startsWith, so the marker can sit after the directory part of a
     * path; the first entry holding Eyeliner_ wins.
     */
    public static String findEyelinerOverlay(Iterable<String> overlays) {
        Intrinsics.checkNotNullParameter(overlays, "overlays");
        Iterator iterator = overlays.iterator();

        Object element;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
        } while(!StringsKt.contains((String)element, "Eyeliner_", false));

        String found = (String)element;
        // Unlike the name scans in AvatarNameParser, a miss here yields null rather than an empty
        // string.
        return found != null ? StringsKt.replace(found, "avatars/overlays/", "", false) : null;
    }

    public static String findShadowsOverlay(Iterable<String> overlays) {
        Intrinsics.checkNotNullParameter(overlays, "overlays");
        Iterator iterator = overlays.iterator();

        Object element;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
        } while(!StringsKt.contains((String)element, "Shadows_", false));

        String found = (String)element;
        return found != null ? StringsKt.replace(found, "avatars/overlays/", "", false) : null;
    }

    /**
     * Returns whichever eyeliner or shadows entry comes first in the list; an eyeliner entry gets
     * no preference.
     */
    public static String findEyelinerOrShadowsOverlay(Iterable<String> overlays) {
        Intrinsics.checkNotNullParameter(overlays, "overlays");
        Iterator iterator = overlays.iterator();

        Object element;
        String it;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
            it = (String)element;
        } while(!StringsKt.contains(it, "Eyeliner_", false) && !StringsKt.contains(it, "Shadows_", false));

        String found = (String)element;
        if (found != null) {
            String corrected = StringsKt.replace(found, "avatars/overlays/", "", false);
            if (corrected != null && corrected.length() > 0) {
                return corrected;
            }
        }

        return null;
    }

    /** The first overlay that is neither eyeliner nor shadows, without its directory prefix. */
    public static String findAccentOverlay(Iterable<String> overlays) {
        // An empty list, or one holding only eyeliner and shadows entries, gives null.
        for (String it : overlays) {
            if (!StringsKt.contains(it, "Eyeliner_", false) && !StringsKt.contains(it, "Shadows_", false)) {
                return StringsKt.replace(it, "avatars/overlays/", "", false);
            }
        }
        return null;
    }

    // Splits a glued overlay string into its "_U.bin" and "_D.bin" layer names.
    public static kotlin.Pair<String, String> pcadSurfaceNames(String gluedString) {
        Intrinsics.checkNotNullParameter(gluedString, "gluedString");
        // Strips the directory and renames .png to .bin, then puts a semicolon after each _U.bin
        // and _D.bin and trims trailing ones, so the two names end up separated whether or not the
        // input had a separator. For example, "A_U.png;B_D.png" becomes "A_U.bin;;B_D.bin", giving
        // A_U.bin before the first semicolon and B_D.bin after the last.
        String normalized = StringsKt.trimEnd(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(gluedString,
                "avatars/overlays/", "", false),
                ".png", ".bin", false),
                "_U.bin", "_U.bin;", false),
                "_D.bin", "_D.bin;", false),
                new char[]{';'});
        // Only the first and last segments are inspected, and with no semicolon both equal the
        // whole string, so "A_U.png" gives ("A_U.bin", "").
        String firstPart = StringsKt.substringBefore(normalized, ";", normalized);
        String secondPart = StringsKt.substringAfterLast(normalized, ";", normalized);
        String uPart;
        if (StringsKt.endsWith(firstPart, "_U.bin", false)) {
            uPart = firstPart;
        } else if (StringsKt.endsWith(secondPart, "_U.bin", false)) {
            uPart = secondPart;
        } else {
            uPart = "";
        }

        String downPart;
        if (StringsKt.endsWith(firstPart, "_D.bin", false)) {
            downPart = firstPart;
        } else if (StringsKt.endsWith(secondPart, "_D.bin", false)) {
            downPart = secondPart;
        } else {
            downPart = "";
        }

        return kotlin.TuplesKt.to(uPart, downPart);
    }

    public final FilenameFilter getEyelinerFilter() {
        return eyelinerFilter;
    }

    public final FilenameFilter getShadowsFilter() {
        return shadowsFilter;
    }

    static {
        shadowsFilter = (FilenameFilter)ShadowsFilter.instance;
        eyelinerFilter = (FilenameFilter)EyelinerFilter.instance;
    }
}
