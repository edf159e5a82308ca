/*
 * Wraps EmojiUtils.isEmojiBase as one shared IntPredicate for filtering code point streams by
 * emoji range.
 */
package io.magic.common.util;

import java.util.function.IntPredicate;

final class BaseEmojiPredicate implements IntPredicate {
    public final static BaseEmojiPredicate INSTANCE = new BaseEmojiPredicate();
    
    @Override
    public boolean test(int codePoint) {
        return EmojiUtils.isEmojiBase(codePoint);
    }
}
