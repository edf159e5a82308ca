/*
 * Tests code points against one emoji's code point, wherever an IntPredicate is expected, such as
 * filtering a code point stream.
 */
package io.magic.common.util;

import java.util.function.IntPredicate;

/**
 * Matches the code point of one emoji.
 */
final class EmojiCodePointPredicate implements IntPredicate {
    private final Emoji emoji;

    EmojiCodePointPredicate(Emoji emoji) {
        this.emoji = emoji;
    }

    @Override
    public boolean test(int codePoint) {
        return codePoint == emoji.getCodePoint();
    }
}
