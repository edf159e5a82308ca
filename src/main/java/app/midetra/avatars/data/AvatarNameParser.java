package app.midetra.avatars.data;

import java.util.Iterator;
import java.util.List;

import kotlin.b0.d.s;
import kotlin.i0.k;
import kotlin.r;
import kotlin.w.p;

/**
 * Classifies avatar part names by prefix: BD_ beard, MT_ moustache, FH_ bristle, HW_ headwear, DT_
 * bindi, ST_ who-mask. Anything else counts as a haircut.
 */
public final class AvatarNameParser {
    public static final AvatarNameParser instance = new AvatarNameParser();

    private AvatarNameParser() { /* singleton */ }

    /**
     * Turns the triple into a three-slot list, putting null wherever a component is empty. Slot
     * order stays d, e, f. p.n builds the list from the array, so the null slots are presumably
     * dropped from it.
     */
    public final List<String> toNonEmptyList(r<String, String, String> asList) {
        s.f(asList, "$this$asList");
        String[] parts = new String[3];
        String value = (String)asList.d();
        boolean nonEmpty = false;
        if (value.length() > 0) {
            nonEmpty = true;
        }

        Object part;
        Object lastPart;
        if (nonEmpty) {
            part = asList.d();
        } else {
            part = null;
        }

        parts[0] = (String)part;
        value = (String)asList.e();
        nonEmpty = false;
        if (value.length() > 0) {
            nonEmpty = true;
        }

        if (nonEmpty) {
            part = asList.e();
        } else {
            part = null;
        }

        parts[1] = (String)part;
        value = (String)asList.f();
        nonEmpty = false;
        if (value.length() > 0) {
            nonEmpty = true;
        }

        if (nonEmpty) {
            lastPart = asList.f();
        } else {
            lastPart = null;
        }

        parts[2] = (String)lastPart;
        return p.n(parts);
    }

    /**
     * Returns the first beard-prefixed component, checked in order d, e, f, or "" if none matches.
     * The triple's position does not fix the category, so every slot is tested.
     */
    public final String firstBeard(r<String, String, String> beard) {
        s.f(beard, "$this$beard");
        String result;
        if (this.isBeard((String)beard.d())) {
            result = (String)beard.d();
        } else if (this.isBeard((String)beard.e())) {
            result = (String)beard.e();
        } else if (this.isBeard((String)beard.f())) {
            result = (String)beard.f();
        } else {
            result = "";
        }

        return result;
    }

    public final String firstBristle(r<String, String, String> bristle) {
        s.f(bristle, "$this$bristle");
        String result;
        if (this.isBristle((String)bristle.d())) {
            result = (String)bristle.d();
        } else if (this.isBristle((String)bristle.e())) {
            result = (String)bristle.e();
        } else if (this.isBristle((String)bristle.f())) {
            result = (String)bristle.f();
        } else {
            result = "";
        }

        return result;
    }

    public final String firstMoustache(r<String, String, String> moustache) {
        s.f(moustache, "$this$moustache");
        String result;
        if (this.isMoustache((String)moustache.d())) {
            result = (String)moustache.d();
        } else if (this.isMoustache((String)moustache.e())) {
            result = (String)moustache.e();
        } else if (this.isMoustache((String)moustache.f())) {
            result = (String)moustache.f();
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Output is "beard;moustache;bristle", and a missing category leaves an empty field. For
     * example, ("MT_2", "", "BD_1") gives "BD_1;MT_2;". parseGluedString reads this back by
     * prefix, not by position.
     */
    public final String toGluedString(r<String, String, String> facialHair) {
        s.f(facialHair, "facialHair");
        return this.firstBeard(facialHair) + ';' + this.firstMoustache(facialHair) + ';' + this.firstBristle(facialHair);
    }

    public final boolean isBeard(String $this$isBeard) {
        s.f($this$isBeard, "$this$isBeard");
        return k.I($this$isBeard, "BD_", false, 2, (Object)null);
    }

    public final boolean isBindi(String $this$isBindi) {
        s.f($this$isBindi, "$this$isBindi");
        return k.I($this$isBindi, "DT_", false, 2, (Object)null);
    }

    public final boolean isBristle(String $this$isBristle) {
        s.f($this$isBristle, "$this$isBristle");
        return k.I($this$isBristle, "FH_", false, 2, (Object)null);
    }

    public final boolean isFacialHair(String $this$isFacialHair) {
        s.f($this$isFacialHair, "$this$isFacialHair");
        return this.isBeard($this$isFacialHair) || this.isMoustache($this$isFacialHair) || this.isBristle($this$isFacialHair);
    }

    public final boolean isHaircut(String $this$isHaircut) {
        s.f($this$isHaircut, "$this$isHaircut");
        // A haircut is defined by exclusion. An empty string, or any name with an unknown prefix
        // such as ST_, counts as a haircut. Adding a new prefixed category means excluding it here
        // too.
        return !this.isFacialHair($this$isHaircut) && !this.isHeadwear($this$isHaircut) && !this.isBindi($this$isHaircut);
    }

    public final boolean isHeadwear(String $this$isHeadwear) {
        s.f($this$isHeadwear, "$this$isHeadwear");
        return k.I($this$isHeadwear, "HW_", false, 2, (Object)null);
    }

    public final boolean isMoustache(String $this$isMoustache) {
        s.f($this$isMoustache, "$this$isMoustache");
        return k.I($this$isMoustache, "MT_", false, 2, (Object)null);
    }

    public final boolean isWhoMask(String $this$isWhoMask) {
        s.f($this$isWhoMask, "$this$isWhoMask");
        return k.I($this$isWhoMask, "ST_", false, 2, (Object)null);
    }

    /**
     * Finds the first name with a bindi prefix, or "" when there is none or the input is empty.
     */
    public final String firstBindi(Iterable<String> names) {
        s.f(names, "names");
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
     * Scans the input three times, once per category. The Iterable must therefore be re-iterable
     * and yield the same elements each time. Each slot holds the first match, or "" if there is
     * none. Duplicates after the first are ignored.
     */
    public final r<String, String, String> toCategoryTriple(Iterable<String> names) {
        s.f(names, "names");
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

        return new r(beard, moustache, bristle);
    }

    /**
     * Splits on ";" and regroups by prefix, so field order in the string does not matter. An empty
     * string yields ("", "", "").
     */
    public final r<String, String, String> parseGluedString(String gluedString) {
        s.f(gluedString, "gluedString");
        return this.toCategoryTriple(k.x0(gluedString, new String[]{";"}, false, 0, 6, (Object)null));
    }

    /**
     * Returns the first name that matches none of the other prefixes. An empty string in the input
     * qualifies.
     */
    public final String firstHaircut(Iterable<String> names) {
        s.f(names, "names");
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

    public final String firstHeadwear(Iterable<String> names) {
        s.f(names, "names");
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

    public final String firstWhoMask(Iterable<String> names) {
        s.f(names, "names");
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
