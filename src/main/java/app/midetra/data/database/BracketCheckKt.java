/*
 * Reports whether a string contains both a '[' and a ']' anywhere, in either order, matched
 * case-sensitively and without checking that they pair up.
 */
package app.midetra.data.database;

import kotlin.text.StringsKt;

public final class BracketCheckKt {
    private static final boolean hasBrackets(String $this$hasBrackets) {
        return StringsKt.contains($this$hasBrackets, '[', false) && StringsKt.contains($this$hasBrackets, ']', false);
    }

    public static final boolean isBracketed(String $this$isBracketed) {
        return hasBrackets($this$isBracketed);
    }
}
