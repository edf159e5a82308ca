package app.midetra.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.ranges.IntRange;

/**
 * Утилиты для форматов строк
 */
public final class FormatUtils {

    /**
     * Преобразует число с точность до длинной с добавлением разделителя тысяч.
     */
    public static String formatInt(int value) {
        return formatGrouped(value);
    }

    /**
     * Преобразует число с точность до длинной с добавлением разделителя тысяч.
     */
    public static String formatGrouped(long value) {
        // Locale.ENGLISH fixes the digit and sign symbols. Only the grouping separator is swapped
        // for a space.
        DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
        decimalFormatSymbols.setGroupingSeparator(' ');
        // Groups thousands with the space, e.g. 1234567 gives "1 234 567" and -1000 gives "-1
        // 000".
        DecimalFormat numberFormat = new DecimalFormat("#,###", decimalFormatSymbols);
        return numberFormat.format(value);
    }

    public static Spannable formatSpans(Spannable template,
                                        @NonNull Object span,
                                        int flags,
                                        String ...args) {
        // Replaces each "%s" in order with the matching arg and applies the span to every
        // inserted arg. Placeholders without an arg stay literal, and extra args are
        // ignored.
        int start = kotlin.text.StringsKt.indexOf(template, "%s", 0, false);
        String csq = template.toString();
        List<IntRange> range = new ArrayList<>();

        int i = 0;
        while(start != -1 && i < args.length) {
            csq = kotlin.text.StringsKt.replaceFirst(csq, "%s", args[i], false);
            // The range runs from the arg start to start + length. getLast is used as the
            // exclusive span end, so the span covers the whole arg.
            range.add(new IntRange(start, args[i].length() + start));
            start = kotlin.text.StringsKt.indexOf(csq, "%s", start + 1, false);
            i++;
        }

        SpannableString result = new SpannableString(csq);
        Iterator<IntRange> iterator = range.iterator();
        boolean first = true;

        while (iterator.hasNext()) {
            IntRange spanRange = iterator.next();
            // Android keeps one span object at a single position, so character styles are
            // wrapped in a new object for every arg after the first.
            Object target = first || !(span instanceof CharacterStyle)
                    ? span : CharacterStyle.wrap((CharacterStyle) span);
            first = false;
            result.setSpan(target, spanRange.getFirst(), spanRange.getLast(), flags);
        }

        return result;
    }

    @NonNull
    public static String toFlagEmoji(@NonNull String countryCode) {
        // Only two-letter codes produce a flag. Anything else returns "" rather than throwing.
        if (countryCode.length() != 2) {
            return "";
        }

        for (int i = 0; i < countryCode.length(); i++) {
            if (!Character.isLetter(countryCode.charAt(i))) {
                return "";
            }
        }

        String upperCode = countryCode.toUpperCase(Locale.US);
        // Буквы A–Z переводятся в региональные индикаторы начиная с U+1F1E6
        int firstLetter = Character.codePointAt(upperCode, 0) - 65 + 127462;
        int secondLetter = Character.codePointAt(upperCode, 1) - 65 + 127462;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }

}
