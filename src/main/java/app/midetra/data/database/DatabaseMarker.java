package app.midetra.data.database;

/**
 * Marker interface.
 */
public interface DatabaseMarker {}
