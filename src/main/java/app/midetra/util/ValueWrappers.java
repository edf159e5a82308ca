package app.midetra.util;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * Функции для {@link MessageProperties} для обёртывания значений и списков
 */
public final class ValueWrappers {
    @NonNull
    public static final <T> MessageProperties<T> wrapValue(@NonNull T value) {
        // Raw constructor; the type argument comes from the declared return type.
        return new MessageProperties(value);
    }

    @NonNull
    public static final <T> MessageProperties<List<T>> wrapList(@NonNull List<? extends T> list) {
        return new MessageProperties(list);
    }

    /**
     * Обёртка для пустого списка
     */
    @NonNull
    public static <T> MessageProperties<List<T>> wrapList() {
        // Wraps an empty list.
        return wrapList(Collections.<T>emptyList());
    }
}
