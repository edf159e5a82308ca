package io.magic.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class VersionComparator implements Comparator<String> {
    public static final io.magic.common.VersionComparator INSTANCE;
    
    private VersionComparator() {
        super();
    }
    
    // Compares the numeric parts of both versions, ignoring anything after the first '-'.
    public int compare(String first, String second) {
        List<Integer> firstParts = null;
        List<Integer> secondParts = null;
        int result = 1;
        if (second != null) {
            if (first == null) {
                result = -1;
            } else if (kotlin.b0.d.s.b(first, second)) {
                result = 0;
            } else {
                String firstVersion = kotlin.i0.k.P0(first, '-', (String)null, 2, (Object)null);
                String secondVersion = kotlin.i0.k.P0(second, '-', (String)null, 2, (Object)null);
                try {
                    Iterable tokens = (Iterable)kotlin.i0.k.w0((CharSequence)firstVersion, new char[] {}, false, 0, 6, (Object)null);
                    List<Integer> parsed = new ArrayList<>(kotlin.w.p.t(tokens, 10));
                    Iterator tokenIterator = tokens.iterator();
                    while(tokenIterator.hasNext()) {
                        CharSequence token = (CharSequence)((String)tokenIterator.next());
                        StringBuilder digitsBuilder = new StringBuilder();
                        for(int index = 0; index < token.length(); index = index + 1) {
                            char c = token.charAt(index);
                            if (Character.isDigit(c)) {
                                digitsBuilder.append(c);
                            }
                        }
                        String digits = digitsBuilder.toString();
                        kotlin.b0.d.s.e(digits, "filterTo(StringBuilder(), predicate).toString()");
                        parsed.add(Integer.valueOf(Integer.parseInt(digits)));
                    }
                    firstParts = parsed;
                } catch(Exception e) {
                    Log.e("happy", "safe call caught exception");
                    e.printStackTrace();
                    firstParts = null;
                }
                if (firstParts != null) {
                    try {
                        Iterable tokens = (Iterable)kotlin.i0.k.w0((CharSequence)secondVersion, new char[] {}, false, 0, 6, (Object)null);
                        List<Integer> parsed = new ArrayList<>(kotlin.w.p.t(tokens, 10));
                        Iterator tokenIterator = tokens.iterator();
                        while(tokenIterator.hasNext()) {
                            CharSequence token = (CharSequence)((String)tokenIterator.next());
                            StringBuilder digitsBuilder = new StringBuilder();
                            for(int index = 0; index < token.length(); index = index + 1) {
                                char c = token.charAt(index);
                                if (Character.isDigit(c)) {
                                    digitsBuilder.append(c);
                                }
                            }
                            String digits = digitsBuilder.toString();
                            kotlin.b0.d.s.e(digits, "filterTo(StringBuilder(), predicate).toString()");
                            parsed.add(Integer.valueOf(Integer.parseInt(digits)));
                        }
                        secondParts = parsed;
                    } catch(Exception e) {
                        Log.e("happy", "safe call caught exception");
                        e.printStackTrace();
                        secondParts = null;
                    }
                    if (secondParts == null) {
                        result = 1;
                    } else {
                        int count = Math.max(firstParts.size(), secondParts.size());
                        int comparison = 0;
                        int position = 0;
                        while(position < count) {
                            int partComparison = kotlin.b0.d.s.h(((Number)((position >= 0 && position <= kotlin.w.p.k(firstParts)) ? firstParts.get(position) : Integer.valueOf(0))).intValue(), ((Number)((position >= 0 && position <= kotlin.w.p.k(secondParts)) ? secondParts.get(position) : Integer.valueOf(0))).intValue());
                            comparison = partComparison;
                            if (comparison != 0) {
                                break;
                            }
                            position = position + 1;
                        }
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
        INSTANCE = new io.magic.common.VersionComparator();
    }
}
