package app.midetra.avatars.data;

import java.io.FilenameFilter;
import java.util.Iterator;

import kotlin.b0.d.s;
import kotlin.i0.k;

/**
 * Picks eyeliner and shadows overlay names out of asset path lists, and splits glued layer
 * strings.
 */
public final class OverlayNames {
    public static final OverlayNames instance = new OverlayNames();
    private static final FilenameFilter eyelinerFilter;
    private static final FilenameFilter shadowsFilter;

    private OverlayNames() { /* singleton */ }

    /**
     * The match uses a contains test, not a prefix test, so full paths like
     * "avatars/overlays/Eyeliner_x" match. That directory prefix is then stripped. Returns null
     * when nothing matches.
     */
    public final String findEyelinerOverlay(Iterable<String> overlays) {
        s.f(overlays, "overlays");
        Iterator iterator = overlays.iterator();

        Object element;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
        } while(!k.N((String)element, "Eyeliner_", false, 2, (Object)null));

        String found = (String)element;
        return found != null ? k.C(found, "avatars/overlays/", "", false, 4, (Object)null) : null;
    }

    public final String findShadowsOverlay(Iterable<String> overlays) {
        s.f(overlays, "overlays");
        Iterator iterator = overlays.iterator();

        Object element;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
        } while(!k.N((String)element, "Shadows_", false, 2, (Object)null));

        String found = (String)element;
        return found != null ? k.C(found, "avatars/overlays/", "", false, 4, (Object)null) : null;
    }

    /**
     * An element matching either kind is accepted, whichever comes first. Returns null rather than
     * "" if the stripped name is empty.
     */
    public final String findEyelinerOrShadowsOverlay(Iterable<String> overlays) {
        s.f(overlays, "overlays");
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
        } while(!k.N(it, "Eyeliner_", false, 2, (Object)null) && !k.N(it, "Shadows_", false, 2, (Object)null));

        String found = (String)element;
        if (found != null) {
            String corrected = k.C(found, "avatars/overlays/", "", false, 4, (Object)null);
            if (corrected != null && corrected.length() > 0) {
                return corrected;
            }
        }

        return null;
    }

    // Splits a glued overlay string into its "_U.bin" and "_D.bin" layer names.
    public final kotlin.m<String, String> splitLayerPaths(String gluedString) {
        s.f(gluedString, "gluedString");
        String normalized = k.W0(k.C(k.C(k.C(k.C(gluedString,
                "avatars/overlays/", "", false, 4, null),
                ".png", ".bin", false, 4, null),
                "_U.bin", "_U.bin;", false, 4, null),
                "_D.bin", "_D.bin;", false, 4, null),
                ';');
        // Takes the text before the first ";" and after the last ";". With only one layer present,
        // both parts are the same string.
        String firstPart = k.L0(k.M0(normalized, ";", (String)null, 2, (Object)null), 'Œ', (String)null, 2, (Object)null);
        String secondPart = k.P0(k.Q0(normalized, ";", (String)null, 2, (Object)null), 'Œ', (String)null, 2, (Object)null);
        String uPart;
        // The parts are matched by suffix, so the two layers can appear in either order. A layer
        // that is missing gives "".
        if (k.s(firstPart, "_U.bin", false, 2, (Object)null)) {
            uPart = firstPart;
        } else if (k.s(secondPart, "_U.bin", false, 2, (Object)null)) {
            uPart = secondPart;
        } else {
            uPart = "";
        }

        String downPart;
        if (k.s(firstPart, "_D.bin", false, 2, (Object)null)) {
            downPart = firstPart;
        } else if (k.s(secondPart, "_D.bin", false, 2, (Object)null)) {
            downPart = secondPart;
        } else {
            downPart = "";
        }

        return kotlin.s.a(uPart, downPart);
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
