/*
 * Orders version strings numerically. A null second string gives 1, and a null first with a
 * non-null second gives -1. Equal strings give 0. Otherwise each string is cut at its first '-'
 * and split on '.'. Each piece is reduced to its digits and parsed, then the parts are compared
 * left to right, with missing parts counted as 0. A first string that can't be parsed sorts lower,
 * and a second that can't be parsed sorts higher.
 */
package io.magic.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class VersionComparator implements Comparator<String> {
    public static final io.magic.common.VersionComparator INSTANCE;
    
    /**
     * Private, so INSTANCE is the only comparator.
     */
    private VersionComparator() {
        super();
    }
    
    // Compares the numeric parts of both versions, ignoring anything after the first '-'.
    public int compare(String first, String second) {
        List<Integer> firstParts = null;
        List<Integer> secondParts = null;
        // This default stands for a null second, including when both are null.
        int result = 1;
        if (second != null) {
            if (first == null) {
                result = -1;
            } else if (kotlin.jvm.internal.Intrinsics.areEqual(first, second)) {
                result = 0;
            } else {
                // When there is no '-', the whole string is returned: "2.0-beta" becomes "2.0",
                // and "3.1" stays "3.1".
                String firstVersion = kotlin.text.StringsKt.substringBefore(first, '-', first);
                String secondVersion = kotlin.text.StringsKt.substringBefore(second, '-', second);
                try {
                    // Splits with no limit, so "1..2" yields an empty middle token.
                    Iterable tokens = kotlin.text.StringsKt.split(firstVersion, new char[] {'.'}, false, 0);
                    List<Integer> parsed = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(tokens, 10));
                    Iterator tokenIterator = tokens.iterator();
                    while(tokenIterator.hasNext()) {
                        CharSequence token = (String)tokenIterator.next();
                        StringBuilder digitsBuilder = new StringBuilder();
                        // Keeps digits only, so "2b" becomes "2". A token with no digits leaves an
                        // empty string.
                        for(int index = 0; index < token.length(); index = index + 1) {
                            char c = token.charAt(index);
                            if (Character.isDigit(c)) {
                                digitsBuilder.append(c);
                            }
                        }
                        String digits = digitsBuilder.toString();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(digits, "filterTo(StringBuilder(), predicate).toString()");
                        // parseInt throws on an empty string, or on digits above Integer.MAX_VALUE
                        // such as "99999999999". The catch then marks the whole version as
                        // unparseable.
                        parsed.add(Integer.valueOf(Integer.parseInt(digits)));
                    }
                    firstParts = parsed;
                } catch(Exception e) {
                    Log.e("happy", "safe call caught exception");
                    e.printStackTrace();
                    firstParts = null;
                }
                // The second string is parsed only if the first parsed. An unparseable first gives
                // -1 whatever the second is.
                if (firstParts != null) {
                    try {
                        Iterable tokens = kotlin.text.StringsKt.split(secondVersion, new char[] {'.'}, false, 0);
                        List<Integer> parsed = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(tokens, 10));
                        Iterator tokenIterator = tokens.iterator();
                        while(tokenIterator.hasNext()) {
                            CharSequence token = (String)tokenIterator.next();
                            StringBuilder digitsBuilder = new StringBuilder();
                            for(int index = 0; index < token.length(); index = index + 1) {
                                char c = token.charAt(index);
                                if (Character.isDigit(c)) {
                                    digitsBuilder.append(c);
                                }
                            }
                            String digits = digitsBuilder.toString();
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(digits, "filterTo(StringBuilder(), predicate).toString()");
                            parsed.add(Integer.valueOf(Integer.parseInt(digits)));
                        }
                        secondParts = parsed;
                    } catch(Exception e) {
                        Log.e("happy", "safe call caught exception");
                        e.printStackTrace();
                        secondParts = null;
                    }
                    // Only the second failed, so the first counts as greater.
                    if (secondParts == null) {
                        result = 1;
                    } else {
                        // Pads the shorter list with zeros. For "1.2" vs "1.2.1" the pairs are
                        // 1=1, 2=2 and 0<1, giving -1.
                        int count = Math.max(firstParts.size(), secondParts.size());
                        int comparison = 0;
                        int position = 0;
                        while(position < count) {
                            // Compares the two ints at this position, yielding -1, 0 or 1.
                            int partComparison = kotlin.jvm.internal.Intrinsics.compare(((Number)((position >= 0 && position <= kotlin.collections.CollectionsKt.getLastIndex(firstParts)) ? firstParts.get(position) : Integer.valueOf(0))).intValue(), ((Number)((position >= 0 && position <= kotlin.collections.CollectionsKt.getLastIndex(secondParts)) ? secondParts.get(position) : Integer.valueOf(0))).intValue());
                            comparison = partComparison;
                            if (comparison != 0) {
                                // The first differing part decides, and later parts are not read.
                                break;
                            }
                            position = position + 1;
                        }
                        // Stays 0 when every part matched, so "1.0-rc" and "1.0" compare equal,
                        // and so do "1.2" and "1.2.0".
                        result = comparison;
                    }
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }
    
    static {
        // The single shared comparator.
        INSTANCE = new io.magic.common.VersionComparator();
    }
}
