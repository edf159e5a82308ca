package app.midetra.domain.model;

/**
 * Singleton placeholder with no fields; INSTANCE is the only instance the private constructor
 * allows.
 */
public final class EmptyModel extends DomainModel {
    public static final EmptyModel INSTANCE;

    static {
        EmptyModel emptyModel;
        INSTANCE = emptyModel = new EmptyModel();
    }

    private EmptyModel() {
        super();
    }

    public String toString() {
        return "EmptyModel";
    }
}
