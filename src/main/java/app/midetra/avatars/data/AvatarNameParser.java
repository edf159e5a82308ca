/*
 * Classifies avatar part names by their case-sensitive prefix: BD_ beard, MT_ moustache, FH_
 * bristle, HW_ headwear, DT_ bindi and ST_ who mask. A haircut is any name that matches none of
 * these. The firstX methods over an Iterable find the first name of one category and return an
 * empty string when there is none. Facial hair is carried as a Triple of beard, moustache and
 * bristle. toGluedString flattens that Triple to a semicolon-joined string, and parseGluedString
 * rebuilds it through toCategoryTriple, which places each name by its prefix rather than by its
 * position.
 */
package app.midetra.avatars.data;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;

public final class AvatarNameParser {
    /**
     * Shared singleton; the scanning loops below call the classification predicates through it.
     */
    public static final AvatarNameParser instance = new AvatarNameParser();

    private AvatarNameParser() { /* singleton */ }

    /**
     * Turns the triple into a three-slot list, putting null wherever a component is empty. Slot
     * order stays d, e, f. listOfNotNull builds the list from the array, so the null slots are presumably
     * dropped from it.
     */
    public static List<String> toNonEmptyList(Triple<String, String, String> asList) {
        Intrinsics.checkNotNullParameter(asList, "$this$asList");
        String[] parts = new String[3];
        String value = (String)asList.getFirst();
        boolean nonEmpty = false;
        if (value.length() > 0) {
            nonEmpty = true;
        }

        Object part;
        Object lastPart;
        if (nonEmpty) {
            part = asList.getFirst();
        } else {
            part = null;
        }

        parts[0] = (String)part;
        value = (String)asList.getSecond();
        nonEmpty = false;
        if (value.length() > 0) {
            nonEmpty = true;
        }

        if (nonEmpty) {
            part = asList.getSecond();
        } else {
            part = null;
        }

        parts[1] = (String)part;
        value = (String)asList.getThird();
        nonEmpty = false;
        if (value.length() > 0) {
            nonEmpty = true;
        }

        if (nonEmpty) {
            lastPart = asList.getThird();
        } else {
            lastPart = null;
        }

        parts[2] = (String)lastPart;
        // For example, Triple("BD_1", "", "FH_2") yields a two-element list, BD_1 then FH_2, and
        // an all-empty triple yields an empty list.
        return CollectionsKt.listOfNotNull(parts);
    }

    /**
     * Tests the components in the order first, second, third and returns the first one starting
     * with BD_. A triple with its slots out of place still gives its beard, and with no match the
     * result is an empty string.
     */
    public static String firstBeard(Triple<String, String, String> beard) {
        Intrinsics.checkNotNullParameter(beard, "$this$beard");
        String result;
        if (isBeard((String)beard.getFirst())) {
            result = (String)beard.getFirst();
        } else if (isBeard((String)beard.getSecond())) {
            result = (String)beard.getSecond();
        } else if (isBeard((String)beard.getThird())) {
            result = (String)beard.getThird();
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Same scan as firstBeard with the FH_ prefix; if more than one slot carries a bristle name,
     * the earliest slot wins.
     */
    public static String firstBristle(Triple<String, String, String> bristle) {
        Intrinsics.checkNotNullParameter(bristle, "$this$bristle");
        String result;
        if (isBristle((String)bristle.getFirst())) {
            result = (String)bristle.getFirst();
        } else if (isBristle((String)bristle.getSecond())) {
            result = (String)bristle.getSecond();
        } else if (isBristle((String)bristle.getThird())) {
            result = (String)bristle.getThird();
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Same scan with the MT_ prefix, returning an empty string when no slot holds a moustache.
     */
    public static String firstMoustache(Triple<String, String, String> moustache) {
        Intrinsics.checkNotNullParameter(moustache, "$this$moustache");
        String result;
        if (isMoustache((String)moustache.getFirst())) {
            result = (String)moustache.getFirst();
        } else if (isMoustache((String)moustache.getSecond())) {
            result = (String)moustache.getSecond();
        } else if (isMoustache((String)moustache.getThird())) {
            result = (String)moustache.getThird();
        } else {
            result = "";
        }

        return result;
    }

    /**
     * The output always has two semicolons, in the order beard;moustache;bristle, whatever slot
     * each name came from. For example, Triple("MT_a", "BD_b", "") gives "BD_b;MT_a;", and a
     * triple with no facial hair gives ";;".
     */
    public static String toGluedString(Triple<String, String, String> facialHair) {
        Intrinsics.checkNotNullParameter(facialHair, "facialHair");
        return firstBeard(facialHair) + ';' + firstMoustache(facialHair) + ';' + firstBristle(facialHair);
    }

    /**
     * Prefix tests are case-sensitive, so bd_ is not a beard; the other isX predicates match their
     * own prefixes the same way.
     */
    public static boolean isBeard(String $this$isBeard) {
        Intrinsics.checkNotNullParameter($this$isBeard, "$this$isBeard");
        return StringsKt.startsWith($this$isBeard, "BD_", false);
    }

    public static boolean isBindi(String $this$isBindi) {
        Intrinsics.checkNotNullParameter($this$isBindi, "$this$isBindi");
        return StringsKt.startsWith($this$isBindi, "DT_", false);
    }

    public static boolean isBristle(String $this$isBristle) {
        Intrinsics.checkNotNullParameter($this$isBristle, "$this$isBristle");
        return StringsKt.startsWith($this$isBristle, "FH_", false);
    }

    /**
     * True for a name that belongs in any of the three slots of the facial hair Triple.
     */
    public static boolean isFacialHair(String $this$isFacialHair) {
        Intrinsics.checkNotNullParameter($this$isFacialHair, "$this$isFacialHair");
        return isBeard($this$isFacialHair) || isMoustache($this$isFacialHair) || isBristle($this$isFacialHair);
    }

    public static boolean isHaircut(String $this$isHaircut) {
        Intrinsics.checkNotNullParameter($this$isHaircut, "$this$isHaircut");
        // A haircut is defined by exclusion. An empty string, or any name with an unknown prefix,
        // counts as a haircut. Adding a new prefixed category means excluding it here
        // too.
        return !isFacialHair($this$isHaircut) && !isHeadwear($this$isHaircut) && !isBindi($this$isHaircut)
                && !isWhoMask($this$isHaircut);
    }

    public static boolean isHeadwear(String $this$isHeadwear) {
        Intrinsics.checkNotNullParameter($this$isHeadwear, "$this$isHeadwear");
        return StringsKt.startsWith($this$isHeadwear, "HW_", false);
    }

    public static boolean isMoustache(String $this$isMoustache) {
        Intrinsics.checkNotNullParameter($this$isMoustache, "$this$isMoustache");
        return StringsKt.startsWith($this$isMoustache, "MT_", false);
    }

    public static boolean isWhoMask(String $this$isWhoMask) {
        Intrinsics.checkNotNullParameter($this$isWhoMask, "$this$isWhoMask");
        return StringsKt.startsWith($this$isWhoMask, "ST_", false);
    }

    /**
     * The do-while advances until a name passes isBindi or the iterator runs out, in which case
     * element is set to null and then mapped to an empty string. When there are duplicates, the
     * first matching name wins. The other firstX scans below share this loop shape.
     */
    public static String firstBindi(Iterable<String> names) {
        Intrinsics.checkNotNullParameter(names, "names");
        Iterator iterator = names.iterator();

        Object element;
        String name;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
            name = (String)element;
        } while(!instance.isBindi(name));

        String found = (String)element;
        if (found == null) {
            found = "";
        }

        return found;
    }

    /**
     * Makes three independent passes, one per category, each with a fresh iterator, so names must
     * be iterable more than once and their order does not matter. Each slot holds the first
     * matching name or an empty string. For example, ["FH_c", "BD_b"] gives Triple("BD_b", "",
     * "FH_c").
     */
    public static Triple<String, String, String> toCategoryTriple(Iterable<String> names) {
        Intrinsics.checkNotNullParameter(names, "names");
        Iterator iterator = names.iterator();

        Object element;
        String name;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
            name = (String)element;
        } while(!instance.isBeard(name));

        String beard = (String)element;
        if (beard == null) {
            beard = "";
        }

        // Restarts from the beginning because the previous pass has consumed all or part of the
        // earlier iterator.
        iterator = names.iterator();

        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
            name = (String)element;
        } while(!instance.isMoustache(name));

        String moustache = (String)element;
        if (moustache == null) {
            moustache = "";
        }

        iterator = names.iterator();

        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
            name = (String)element;
        } while(!instance.isBristle(name));

        String bristle = (String)element;
        if (bristle == null) {
            bristle = "";
        }

        return new Triple(beard, moustache, bristle);
    }

    /**
     * Splits on every semicolon with no limit, keeping empty pieces, and lets toCategoryTriple
     * place each piece by its prefix. "BD_b;MT_a;" becomes Triple("BD_b", "MT_a", ""), reversing
     * toGluedString, while "" splits to one empty piece and gives three empty strings. Pieces
     * without a facial hair prefix are ignored.
     */
    public static Triple<String, String, String> parseGluedString(String gluedString) {
        Intrinsics.checkNotNullParameter(gluedString, "gluedString");
        return toCategoryTriple(StringsKt.split(gluedString, new String[]{";"}, false, 0));
    }

    /**
     * Because isHaircut accepts anything without a known prefix, an empty string counts as a
     * match: for ["", "Crop"] the result is "", not "Crop".
     */
    public static String firstHaircut(Iterable<String> names) {
        Intrinsics.checkNotNullParameter(names, "names");
        Iterator iterator = names.iterator();

        Object element;
        String name;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
            name = (String)element;
        } while(!instance.isHaircut(name));

        String found = (String)element;
        if (found == null) {
            found = "";
        }

        return found;
    }

    /**
     * Returns the first HW_ name, or an empty string if the names hold none.
     */
    public static String firstHeadwear(Iterable<String> names) {
        Intrinsics.checkNotNullParameter(names, "names");
        Iterator iterator = names.iterator();

        Object element;
        String name;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
            name = (String)element;
        } while(!instance.isHeadwear(name));

        String found = (String)element;
        if (found == null) {
            found = "";
        }

        return found;
    }

    /**
     * Returns the first ST_ name, or an empty string when there is none.
     */
    public static String firstWhoMask(Iterable<String> names) {
        Intrinsics.checkNotNullParameter(names, "names");
        Iterator iterator = names.iterator();

        Object element;
        String name;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
            name = (String)element;
        } while(!instance.isWhoMask(name));

        String found = (String)element;
        if (found == null) {
            found = "";
        }

        return found;
    }
}
