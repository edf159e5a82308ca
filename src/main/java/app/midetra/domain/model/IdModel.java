/*
 * Immutable wrapper carrying a single long id, set once at construction.
 */
package app.midetra.domain.model;

public final class IdModel extends DomainModel {
    private final long id;

    public IdModel(long id) {
        this.id = id;
    }

    public final long getId() {
        return this.id;
    }
}
