package app.midetra.util;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * Функции для {@link NonNullLiveData} для обёртывания значений и списков
 */
public final class ValueWrappers {
    @NonNull
    public static final <T> NonNullLiveData<T> wrapValue(@NonNull T value) {
        // Raw constructor; the type argument comes from the declared return type.
        return new NonNullLiveData(value);
    }

    @NonNull
    public static final <T> NonNullLiveData<List<T>> wrapList(@NonNull List<? extends T> list) {
        return new NonNullLiveData(list);
    }

    /**
     * Обёртка для пустого списка
     */
    @NonNull
    public static <T> NonNullLiveData<List<T>> wrapList() {
        // Wraps an empty list.
        return wrapList(Collections.<T>emptyList());
    }
}
