package app.midetra.screens.base;

/**
 * Something that exposes an integer code.
 */
public interface CodeProvider {
    int getCode();
}
