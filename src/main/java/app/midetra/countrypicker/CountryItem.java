/*
 * Immutable row model for a country list that holds a locale, a display name, a code and a checked
 * flag, and always reports the view type -1 to the DiffableItem base. Equality and hashing use all
 * four fields, so an item whose checked flag flips compares unequal to its old copy.
 */
package app.midetra.countrypicker;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class CountryItem extends DiffableItem {

    private final String locale;
    private final String name;
    private final String code;

    private final boolean isChecked;

    private final int viewType = -1;

    public CountryItem(String locale, String name, String code, boolean isChecked) {
        // Each null check throws before any field is set, so a constructed item never holds a null
        // string.
        Intrinsics.checkNotNullParameter(locale, "locale");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(code, "code");

        this.locale = locale;
        this.name = name;
        this.code = code;

        this.isChecked = isChecked;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public final String getCode() {
        return code;
    }

    public final String getLocale() {
        return locale;
    }

    public final String getName() {
        return name;
    }

    public final boolean isChecked() {
        return isChecked;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof CountryItem)) return false;

        CountryItem that = (CountryItem) o;

        // Fields are compared in declaration order, and the first mismatch returns false.
        if (!Intrinsics.areEqual(locale, that.locale)) return false;
        if (!Intrinsics.areEqual(name, that.name)) return false;
        if (!Intrinsics.areEqual(code, that.code)) return false;
        return isChecked == that.isChecked;
    }

    @Override
    public int hashCode() {
        // The null branches never fire after the constructor checks. Because the checked flag is
        // added last, two items with equal strings have hashes one apart when only isChecked
        // differs.
        int result = locale != null ? locale.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (isChecked ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CountryItem(locale=" + locale + ", name=" + name + ", code=" + code + ", isChecked=" + isChecked + ")";
    }
}
