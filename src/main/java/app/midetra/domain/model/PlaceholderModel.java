/*
 * Empty domain model with no fields, so instances hold no data.
 */
package app.midetra.domain.model;

public final class PlaceholderModel extends DomainModel {

    public PlaceholderModel(boolean blocker) {
    }
}
