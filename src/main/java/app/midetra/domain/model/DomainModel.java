package app.midetra.domain.model;

/**
 * Base class for domain models objects representation
 */
public abstract class DomainModel {
}
