package io.magic.views.recycler;

/**
 * A list row that tells its view type and whether another row is the same item or has the same
 * content. Java's unbounded type parameter lets Kotlin rows override with either bound.
 */
public abstract class DiffableItem {
    public abstract int getViewType();

    public <T> boolean isSameItem(T other) {
        return this.equals(other);
    }

    public <T> boolean hasSameContent(T other) {
        return this.equals(other);
    }
}
