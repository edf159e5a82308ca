package app.midetra.data.database;

import kotlin.i0.k;

/**
 * Tests whether a string contains both square brackets anywhere, in any order.
 */
public final class BracketCheckKt {
    private static final boolean hasBrackets(String $this$hasBrackets) {
        // True for "a]b[" as well as "[a]", because the positions of the brackets are not
        // compared.
        return k.C0($this$hasBrackets, '[', false, 2, null) && k.Q($this$hasBrackets, ']', false, 2, null);
    }

    public static final boolean isBracketed(String $this$isBracketed) {
        return hasBrackets($this$isBracketed);
    }
}
