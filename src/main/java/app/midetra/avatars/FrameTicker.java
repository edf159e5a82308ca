/*
 * Interface with one no-argument tick method, so implementations can be written as lambdas.
 */
package app.midetra.avatars;

public interface FrameTicker {
    void tick();
}
